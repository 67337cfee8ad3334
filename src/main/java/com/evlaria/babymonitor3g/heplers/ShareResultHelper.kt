/*
 * Shows a thank-you dialog after the user completes a share from the activity given to register.
 * register observes that activity's lifecycle and registers ShareResultReceiver for the share
 * action broadcast. The receiver calls onShareResult, which shows the dialog. On destroy the
 * receiver is unregistered, the observer removed and the activity and dialog released, so later
 * results are ignored.
 */
package com.evlaria.babymonitor3g.heplers

import android.content.IntentFilter
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.res.ResourceIds
import app.res.ThemeIds
import logging.Logger
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class ShareResultHelper : LifecycleObserver {

    private var activity: AppCompatActivity? = null
    private val receiver = ShareResultReceiver(this)
    private var dialog: AlertDialog? = null

    private fun showThanksDialog() {
        // The activity is null after destroy, so a late broadcast shows nothing.
        val activity = activity ?: return
        dialog = MaterialAlertDialogBuilder(activity, ThemeIds.themeDialogFrame)
            .setMessage(ResourceIds.shareResultMessage)
            .setPositiveButton(ResourceIds.dialogConfirm, null)
            .show()
    }

    private fun releaseReceiver() {
        // unregisterReceiver throws when the receiver is not registered, for example when
        // registration failed in register; the exception is swallowed so the rest of the cleanup
        // still runs.
        try {
            activity?.unregisterReceiver(receiver)
        } catch (exception: Exception) {
            // ignored
        }
        activity?.lifecycle?.removeObserver(this)
        activity = null
    }


    fun register(activity: AppCompatActivity) {
        this.activity = activity
        activity.lifecycle.addObserver(this)
        try {
            // Registered as exported, so senders outside this app can also deliver the action.
            ContextCompat.registerReceiver(
                activity,
                receiver,
                IntentFilter(ACTION),
                ContextCompat.RECEIVER_EXPORTED
            )
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        releaseReceiver()
        // Dismissed so no dialog stays attached to the destroyed activity's window.
        dialog?.dismiss()
        dialog = null
    }

    fun onShareResult() {
        showThanksDialog()
    }

    companion object {
        private const val ACTION = "share_deep_link_action"
    }
}
