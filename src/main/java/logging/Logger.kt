/*
 * Sends messages to android.util.Log under one fixed tag at info, debug and error levels, each
 * reachable through several alias names. The top-level functions forward to the same object.
 */
package logging

import android.util.Log

/**
 * The app's log facade, also imported as f8.Logger, AppLog, AppLogger, app.logging.Logger and
 * app.log.Logger.
 */
object Logger {
    private const val TAG = "BabyMonitor"

    fun log(message: String) {
        Log.i(TAG, message)
    }

    fun d(message: String) {
        Log.d(TAG, message)
    }

    fun debug(message: String) = d(message)

    fun info(message: String) = log(message)

    fun e(message: String) {
        Log.e(TAG, message)
    }

    fun error(error: Any?) {
        // A Throwable is logged with its stack trace, and anything else goes through toString, so
        // a null argument logs the text null.
        if (error is Throwable) logException(error) else e(error.toString())
    }

    fun logException(error: Throwable) {
        Log.e(TAG, error.message, error)
    }
}

fun logd(message: String) = Logger.d(message)

fun logi(message: String) = Logger.info(message)

fun debug(message: String) = Logger.debug(message)

fun info(message: String) = Logger.info(message)

fun logException(error: Throwable) = Logger.logException(error)
