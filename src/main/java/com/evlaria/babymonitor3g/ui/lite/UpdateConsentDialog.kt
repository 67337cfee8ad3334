/*
 * Asks the user to re-confirm consent through a check row whose action button follows the
 * checkbox. Confirming stores personalized consent, starts Mobile Ads initialization with the
 * application context and dismisses. A back press finishes the host activity through
 * ConsentBackPressDialog, and touches outside the dialog are ignored. On every resume the dialog
 * closes itself once consent is no longer unknown.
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
import app.binding.CheckRowBinding
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.heplers.ConsentHelper
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import javax.inject.Inject

class UpdateConsentDialog : DialogFragment() {

    @Inject
    lateinit var consentHelper: ConsentHelper

    /**
     * ConsentBackPressDialog is used here as well, so back finishes the host activity; without a
     * context, the plain framework dialog is used.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return context?.let {
            ConsentBackPressDialog(it, this, theme)
        } ?: super.onCreateDialog(savedInstanceState)
    }

    private var _binding: CheckRowBinding? = null
    /**
     * This getter is valid only between onCreateView and onDestroyView; reading it outside that
     * span throws.
     */
    private val binding: CheckRowBinding
        get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = CheckRowBinding.inflate(inflater, container, false)
        dialog?.window?.apply {
            setBackgroundDrawable(
                ColorDrawable(
                    Color.TRANSPARENT,
                ),
            )
            // The title feature is requested before the view becomes the dialog content, as
            // feature requests are accepted only then.
            requestFeature(Window.FEATURE_NO_TITLE)
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        App.getApp(requireContext().applicationContext).component.inject(this)
        dialog?.setCanceledOnTouchOutside(false)
        binding.subtitleText.movementMethod = LinkMovementMethod.getInstance()
        // The enabled state is not set here, so the button keeps the layout's initial value until
        // the box is first toggled.
        binding.checkBox.setOnCheckedChangeListener { _, isChecked ->
            binding.actionButton.isEnabled = isChecked
        }

        binding.actionButton.setOnClickListener {
            // If the fragment is detached when the button is clicked, nothing is stored and the
            // dialog stays open.
            context?.applicationContext?.let {
                consentHelper.setPersonalized(true)
                // Initialization finishes asynchronously and reports to a callback that ignores
                // the status.
                MobileAds.initialize(it, ::onConsentUpdateResult)
                dismiss()
            }
        }
    }

    /**
     * onResume runs after onViewCreated, so consentHelper is already injected when it is read
     * here.
     */
    override fun onResume() {
        super.onResume()
        // The choice may have been made elsewhere (the monitor's ConsentDialog) while this one waited.
        if (!consentHelper.isConsentUnknown) dismiss()
    }

    private fun onConsentUpdateResult(result: InitializationStatus) {
        // The result is not used.
    }

    companion object {
        val TAG: String = UpdateConsentDialog::class.java.name
    }
}
