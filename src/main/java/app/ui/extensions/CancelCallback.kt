/*
 * Adapts a Kotlin lambda to DialogInterface.OnCancelListener and passes the cancelled dialog
 * through to it.
 */
package app.ui.extensions

import android.content.DialogInterface

internal class CancelCallback(private val onCancelCallback: (DialogInterface) -> Unit) :
    DialogInterface.OnCancelListener
{
    override fun onCancel(dialogInterface: DialogInterface) {
        onCancelCallback.invoke(dialogInterface)
    }
}
