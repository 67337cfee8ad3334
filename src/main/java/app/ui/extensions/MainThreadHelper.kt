package app.ui.extensions

import android.os.Handler
import android.os.Looper

/**
 * The main-thread handler that runOnUiThread posts to from other threads.
 */
object MainThreadHelper {
    val handler: Handler by lazy { Handler(Looper.getMainLooper()) }
}
