/*
 * Posts a body to the base URL plus a path on a new thread and reports the reply to a NetCallback
 * on that same thread. The returned Cancelable only sets a flag that is checked before each
 * callback.
 */
package com.ralreza.prototype.network

import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread

class NetModel(private val baseUrl: String) {

    fun request(path: String, bytes: ByteArray?, callback: NetCallback): Cancelable {
        val canceled = AtomicBoolean()
        thread {
            try {
                val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
                connection.doOutput = true
                connection.outputStream.use { it.write(bytes ?: ByteArray(0)) }
                val data = connection.inputStream.use { it.readBytes() }
                if (!canceled.get()) {
                    // A missing or non-numeric code header throws here, as does anything thrown
                    // inside onSuccess; the catch then reports it through onFailure.
                    callback.onSuccess(connection.getHeaderField("code").toInt(), connection.getHeaderField("msg"), data, null)
                }
            } catch (e: Exception) {
                if (!canceled.get()) {
                    callback.onFailure(e)
                }
            }
        }
        return Cancelable { canceled.set(true) }
    }
}
