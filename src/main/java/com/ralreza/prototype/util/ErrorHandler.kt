/*
 * Logs the failed request's exception at debug level and, only when a context is given, shows a
 * short request-failed toast; a null context only logs.
 */
package com.ralreza.prototype.util

import android.content.Context
import android.widget.Toast
import com.ralreza.library.util.Logger
import com.ralreza.news.shark.R

object ErrorHandler {
    /**
     * Tells the user that a request failed.
     */
    @JvmStatic
    fun handle(context: Context?, exception: Exception) {
        Logger.debug("ErrorHandler", exception.toString())
        if (context != null) {
            Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show()
        }
    }
}
