/*
 * Builds Anko alert dialogs from text or string resources without showing them, and returns the
 * builder to the caller.
 */
package app.ui.extensions

import android.content.Context
import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.AndroidAlertBuilder

fun Context.createDialogWithMessage(
    message: CharSequence,
    title: CharSequence? = null,
    init: (AlertBuilder<DialogInterface>.() -> Unit)? = null)  : AlertBuilder<DialogInterface>
{
    val alertBuilder = AndroidAlertBuilder(this)

    title?.let { alertBuilder.title = it }
    alertBuilder.message = message

    // Runs after the title and message are set, so the init block can override either one or add
    // more settings.
    init?.invoke(alertBuilder)
    return alertBuilder
}

fun Context.createDialogWithTitleRes(
    resId: Int,
    titleRes: Int? = null,
    init: (AlertBuilder<DialogInterface>.() -> Unit)? = null) : AlertBuilder<DialogInterface>
{
    val alertBuilder = AndroidAlertBuilder(this)

    // The title is set only when titleRes is non-null, and the message resource is always set.
    titleRes?.let { alertBuilder.titleResource = it }
    alertBuilder.messageResource = resId

    init?.invoke(alertBuilder)

    return alertBuilder
}
