/*
 * Shows a consent screen whose accept button stays disabled until the checkbox is ticked.
 * Accepting stores personalized consent, turns on the camera-active setting, records a progress
 * event, notifies a hosting ParentActivity and dismisses. A back press finishes the host activity
 * through ConsentBackPressDialog, and touches outside the dialog are ignored. Dependencies are
 * injected in onViewCreated, so they exist only from that point on.
 */
package com.evlaria.babymonitor3g.ui.lite

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import app.alerts.UserProgressTracker
import app.binding.ConsentBinding
import app.settings.SharedPrefs as AppSettings
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.analytics.UserProgressState
import com.evlaria.babymonitor3g.heplers.ConsentHelper
import com.evlaria.babymonitor3g.ui.parent.ParentActivity
import javax.inject.Inject

class ConsentDialog : DialogFragment() {

    @Inject
    lateinit var consentHelper: ConsentHelper
    @Inject
    lateinit var rxShared: AppSettings

    /**
     * When a context is attached, back presses finish the host activity; without one, the plain
     * framework dialog is used instead.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return context?.let {
            ConsentBackPressDialog(it, this, theme)
        } ?: super.onCreateDialog(savedInstanceState)
    }

    private var _binding: ConsentBinding? = null
    /**
     * This getter is valid only between onCreateView and onDestroyView; reading it outside that
     * span throws.
     */
    private val binding: ConsentBinding
        get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = ConsentBinding.inflate(inflater, container, false)
        dialog?.window?.apply {
            setBackgroundDrawable(
                ColorDrawable(
                    Color.TRANSPARENT,
                ),
            )
            // The title feature is requested here, before the fragment's view becomes the dialog
            // content, because a window accepts feature requests only before its content is set.
            requestFeature(Window.FEATURE_NO_TITLE)
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding stops the fragment from holding destroyed views.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        App.getApp(requireContext().applicationContext).component.inject(this)
        dialog?.setCanceledOnTouchOutside(false)
        // The button starts disabled, and the listener then mirrors the checkbox, so unticking
        // disables it again.
        binding.acceptButton.isEnabled = false
        binding.checkBox.visibility = View.VISIBLE
        binding.checkBox.setOnCheckedChangeListener { _, isChecked ->
            binding.acceptButton.isEnabled = isChecked
        }

        // Links in the policy text respond to taps only with this movement method.
        binding.policyText.movementMethod = LinkMovementMethod.getInstance()

        binding.acceptButton.setOnClickListener {
            consentHelper.setPersonalized(true)
            rxShared.cameraActive.set(true)
            UserProgressTracker.track(UserProgressState.LiteVersionAccepted)
            (activity as? ParentActivity)?.onConsentAccepted()
            dismiss()
        }
    }

    companion object {
        val TAG: String = ConsentDialog::class.java.name
    }
}
