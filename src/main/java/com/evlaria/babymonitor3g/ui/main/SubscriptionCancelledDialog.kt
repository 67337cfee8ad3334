/*
 * Shows a dialog built from a cancellation message that is stored as a serialized string in shared
 * settings. The message's timestamp is inserted into a resource string, and the device vibrates
 * once. Either button clears the stored message so the dialog's content is not shown again; the OK
 * button also switches MainActivity to its subscription fragment.
 */
package com.evlaria.babymonitor3g.ui.main

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.messaging.CancellationMessage
import com.evlaria.babymonitor3g.notification.NotificationHelper
import com.squareup.moshi.Moshi
import app.binding.DialogActionBinding
import app.data.firebase.formatDateTime
import app.util.VibrationHelper
import javax.inject.Inject
import app.res.ResourceIds
import app.settings.SharedPrefs as AppSettings

class SubscriptionCancelledDialog : DialogFragment() {

    companion object {
        private val TAG = SubscriptionCancelledDialog::class.java.name
        fun getTagName(): String {
            return TAG
        }

        /**
         * The fixed tag is the class name, so callers can look up an already shown instance by
         * getTagName().
         */
        fun show(manager: FragmentManager) {
            SubscriptionCancelledDialog().show(manager, getTagName())
        }
    }

    @Inject
    lateinit var rxShared: AppSettings

    @Inject
    lateinit var moshi: Moshi

    private var _binding: DialogActionBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; outside that span the non-null assertion
     * throws.
     */
    private val binding get() = _binding!!

    /**
     * This is null if the fragment has no activity on first access. Once resolved, the value is
     * kept.
     */
    private val helper: VibrationHelper? by lazy {
        activity?.let {
            VibrationHelper(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogActionBinding.inflate(inflater, container, false)
        dialog?.apply {
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // requestFeature has to run before the dialog's content is set, which is why it
            // happens here and not later.
            window?.requestFeature(Window.FEATURE_NO_TITLE)
            setCanceledOnTouchOutside(false)
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection comes before rxShared and moshi are read below.
        App.getApp(requireContext().applicationContext).component.inject(this)

        NotificationHelper.cancelLinkNotification(context)

        // The listeners are attached before the early exits, so the buttons work even if parsing
        // fails.
        binding.cancelButton.setOnClickListener(::onDismissClicked)
        binding.okButton.setOnClickListener(::onSubscriptionClicked)

        val cancelMessageString = rxShared.cancellationMessage.get()
        if (cancelMessageString.isEmpty()) {
            dismiss()
            return
        }
        val cancelMessage =
            CancellationMessage.deserialize(cancelMessageString, moshi) ?: return
        val date = formatDateTime(cancelMessage.timeStamp)
        val message = getString(ResourceIds.cancelledMessage, date)
        binding.messageView.text = message

        helper?.apply {
            vibrateTap()
        }
    }

    private fun onSubscriptionClicked(view: View) {
        rxShared.cancellationMessage.set("")
        (activity as? MainActivity)?.showFragment(
            MainActivity.FragmentType.SUBSCRIPTION,
            true
        )
        dismiss()
    }

    private fun onDismissClicked(view: View) {
        rxShared.cancellationMessage.set("")
        dismiss()
    }
}
