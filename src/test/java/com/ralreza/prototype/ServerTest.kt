/*
 * One server per test class is created before its tests and stopped after them; waitFor polls a
 * condition while running the main thread's queued work.
 */
package com.ralreza.prototype

import android.os.Looper
import org.junit.AfterClass
import org.junit.BeforeClass
import org.robolectric.Shadows.shadowOf
import stubserver.AppServer
import java.nio.file.Paths

/**
 * Tests against the server stand-in, listening where api_base_url points. It starts before the
 * Application, which fetches the config as it starts. The app's requests run off the main thread,
 * so waitFor idles the main looper until their answers have arrived.
 */
abstract class ServerTest {
    companion object {
        var server: AppServer? = null

        /**
         * Also called by tests that stop the server partway through, to bring it back for the rest
         * of the class.
         */
        fun startServer() {
            server = AppServer(Paths.get("stubs/seed.txt"), AppServer.DEFAULT_PORT)
        }

        @BeforeClass
        @JvmStatic
        fun start() {
            startServer()
        }

        @AfterClass
        @JvmStatic
        fun stop() {
            server?.stop()
        }
    }

    fun waitFor(condition: () -> Boolean) {
        // Gives up with an IllegalStateException after ten seconds; each round sleeps 20 ms for
        // background work and then runs the main-thread tasks that are due.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
