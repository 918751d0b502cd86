/*
 * Runs the app's server requests: each public request method fetches one path over HTTP and parses
 * the whole body as a protobuf message. enqueue moves such a blocking call onto a thread pool and
 * posts its outcome back to the main thread.
 */
package com.ralreza.prototype.data

import android.os.Handler
import android.os.Looper
import com.ralreza.prototype.data.proto.AppProto.AppConfig
import com.ralreza.prototype.data.proto.HongBaoProto.HongBao
import com.ralreza.prototype.data.proto.HongBaoProto.HongBaoList
import com.ralreza.prototype.data.proto.HongBaoProto.QiangHongBaoResponse
import com.ralreza.prototype.data.proto.ReadTaskProto.ReadingItem
import com.ralreza.prototype.data.proto.ReadTaskProto.ReadingItemList
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * The app's server, one method a request; each answers the parsed protobuf message. The methods
 * block: call them through enqueue.
 */
class ApiClient(private val baseUrl: String) {
    /**
     * A cached pool starts threads as needed and reuses idle ones, so requests run in parallel
     * with no fixed limit.
     */
    private val executor = Executors.newCachedThreadPool()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Runs call off the main thread and hands its result, or what it threw, to done on the main
     * thread.
     */
    fun <T> enqueue(call: () -> T, done: (T?, Exception?) -> Unit) {
        executor.execute {
            // done gets (result, null) on success, even when the result is null, and (null,
            // exception) when call throws an Exception.
            try {
                val result = call()
                mainHandler.post { done(result, null) }
            } catch (e: Exception) {
                mainHandler.post { done(null, e) }
            }
        }
    }

    fun appConfig(): AppConfig = AppConfig.parseFrom(request("config", "GET"))

    fun readingItems(): List<ReadingItem> = ReadingItemList.parseFrom(request("reading", "GET")).itemsList

    /**
     * A page of the group's red packets, newest first: the newest ones for before 0, else those older
     * than the red packet before.
     */
    fun hongBaoList(groupId: Int, before: Int): List<HongBao> =
            HongBaoList.parseFrom(request("hongbao/list?group=$groupId&before=$before", "GET")).itemsList

    /**
     * The group's newest red packet if it is newer than after, else null.
     */
    fun leastHongBao(groupId: Int, after: Int): HongBao? =
            HongBaoList.parseFrom(request("hongbao/least?group=$groupId&after=$after", "GET")).itemsList.firstOrNull()

    fun qiang(hongbaoId: Int): QiangHongBaoResponse =
            QiangHongBaoResponse.parseFrom(request("hongbao/qiang?id=$hongbaoId", "POST"))

    private fun request(path: String, method: String): ByteArray {
        // Paths are appended to baseUrl as they stand, so baseUrl must end where a path can
        // follow; the query values are ints and need no encoding.
        val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            // Any status but 200 throws, for example "GET config: HTTP 404", and enqueue hands
            // that exception to done.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("$method $path: HTTP ${connection.responseCode}")
            }
            return connection.inputStream.use { it.readBytes() }
        } finally {
            // Runs on success and on failure alike, after the body has been read in full.
            connection.disconnect()
        }
    }
}
