/*
 * Runs a block at once when the current thread's looper is the main looper, and otherwise posts it
 * through MainThreadHelper.handler to run later.
 */
package app.ui.extensions

import android.content.Context
import android.os.Looper

private val onErrorLogger = { throwable: Throwable -> throwable.printStackTrace() }

fun Context.runOnUiThread(block: Context.() -> Unit) {
    when(Looper.getMainLooper() == Looper.myLooper()) {
        true -> block.invoke(this)
        else -> MainThreadHelper.handler.post { block(this) }
    }
}
