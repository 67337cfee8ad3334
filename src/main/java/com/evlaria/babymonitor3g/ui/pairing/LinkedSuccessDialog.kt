/*
 * Shows a modal message confirming that pairing with a named device succeeded, and plays a sound
 * and a vibration when its view appears. The device name is passed in the fragment arguments set
 * by show(), so the fragment keeps it when it is recreated. The player and the vibration helper
 * are created lazily on first use. The player is started in onViewCreated and released in
 * onDestroy. Whether the user taps the button or cancels, the host activity is told through
 * Listener, if it implements it.
 */
package com.evlaria.babymonitor3g.ui.pairing

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.evlaria.babymonitor3g.notification.NotificationHelper
import app.binding.MessageButtonBinding
import app.data.firebase.recordException
import res.Sounds
import res.Strings
import app.util.VibrationHelper

class LinkedSuccessDialog : DialogFragment() {
    /**
     * Host activities implement this to learn that the dialog has closed. The button path calls it
     * directly, and cancelling calls it from onCancel. dismiss() does not route through onCancel,
     * so each close reports once.
     */
    interface Listener {
        fun onDismissed()
    }

    companion object {
        val logTag: String = LinkedSuccessDialog::class.java.name
        private const val KEY_DEVICE_NAME = "DEVICE_NAME"

        /**
         * Builds the dialog with the name in its arguments and shows it under logTag, so the
         * fragment manager can find it by that tag.
         */
        fun show(deviceName: String, fragmentManager: FragmentManager) {
            val args = Bundle().apply {
                putString(KEY_DEVICE_NAME, deviceName)
            }
            LinkedSuccessDialog().apply {
                arguments = args
            }.show(fragmentManager, logTag)
        }
    }

    private var binding: MessageButtonBinding? = null
    private val player by lazy { createPlayer() }
    private val progressIndicator by lazy { createProgressIndicator() }

    /**
     * Throws IllegalStateException outside the span from onCreateView to onDestroyView, where
     * binding is null.
     */
    private fun getBinding() = checkNotNull(binding)
    /**
     * A host that does not implement Listener is recorded as an exception and null is returned.
     * Callers still close the dialog, just without notifying anyone.
     */
    private fun getListener(): Listener? {
        val listener = activity as? Listener
        if (listener == null) {
            Exception("activity:$activity is not instances of LinkedSuccessDialog.Listener").recordException()
        }
        return listener
    }

    @JvmName("playerOrNull") private fun getPlayer(): MediaPlayer? = player
    @JvmName("progressIndicatorOrNull") private fun getProgressIndicator(): VibrationHelper? = progressIndicator

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = MessageButtonBinding.inflate(inflater, container, false)
        // The transparent window background lets the layout's own shape show. Outside touches are
        // ignored, so only the button or a cancel such as back closes it.
        dialog?.let { dialog ->
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.setCanceledOnTouchOutside(false)
        }
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDestroy() {
        try {
            getPlayer()?.release()
        } catch (e: Exception) {
            e.recordException()
        }
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        NotificationHelper.cancelLinkNotification(context)
        getBinding().confirmButton.setOnClickListener(::onOkClick)
        // If the arguments lack a name, the message shows "UNDEF_NAME" instead.
        val deviceName = arguments?.getString(KEY_DEVICE_NAME) ?: "UNDEF_NAME"
        getBinding().messageView.text = getString(Strings.linkedWithDevice, deviceName)
        getProgressIndicator()?.vibrateNotice()
        // Playback failures are recorded rather than thrown, so a sound problem never blocks the
        // message.
        try {
            getPlayer()?.start()
        } catch (e: Exception) {
            e.recordException()
        }
    }

    private fun onOkClick(view: View) {
        getListener()?.onDismissed()
        dismiss()
    }

    /**
     * Returns null when creation throws, and the null-safe calls then skip playback and release.
     */
    private fun createPlayer(): MediaPlayer? {
        return try {
            MediaPlayer.create(context, Sounds.linkedSuccess)
        } catch (e: Exception) {
            e.recordException()
            null
        }
    }

    /**
     * This is null when the fragment is not attached to an activity, and then no vibration
     * happens.
     */
    private fun createProgressIndicator(): VibrationHelper? = activity?.let { VibrationHelper(it) }

    override fun onCancel(dialog: DialogInterface) {
        getListener()?.onDismissed()
        super.onCancel(dialog)
    }
}
