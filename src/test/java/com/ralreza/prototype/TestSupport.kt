package com.ralreza.prototype

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import stubserver.AppServer
import java.nio.file.Paths

/**
 * The server stand-in listens where api_base_url points; the app's requests run off the main
 * thread, so tests idle the main looper until their answers have arrived.
 */
object TestSupport {
    fun startServer() = AppServer(Paths.get("stubs/seed.txt"), AppServer.DEFAULT_PORT)

    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
