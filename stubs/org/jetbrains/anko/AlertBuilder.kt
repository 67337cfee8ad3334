// Stand-in for Anko's org.jetbrains.anko.AlertBuilder: a dialog builder with lambda buttons.
package org.jetbrains.anko

import android.content.Context
import android.content.DialogInterface

/**
 * Anko's interface also declares text buttons, items and custom views; this one does not.
 */
interface AlertBuilder<out D : DialogInterface> {
    val ctx: Context

    var title: CharSequence
    var titleResource: Int
    var message: CharSequence
    var messageResource: Int

    fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit)

    fun negativeButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit)

    fun onCancelled(handler: (dialog: DialogInterface) -> Unit)

    fun build(): D

    fun show(): D
}
