/*
 * A DialogFragment with two buttons. One only dismisses the dialog; the other, like the system
 * back key, forwards a back press to the hosting activity. onCreateDialog installs a Dialog
 * subclass that redirects back presses, and onCreateView inflates the binding and strips the
 * window's background and title. onResume sizes the window either to full width minus margins or
 * to a fixed dimension. The binding exists only between onCreateView and onDestroyView.
 */
package com.evlaria.babymonitor3g.ui.settings.subscription

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import app.binding.ButtonRowBinding
import app.res.BoolRes
import res.DimenRes
import app.data.firebase.ViewUtils

class TryTrialDialog : DialogFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView. getBinding throws if it is called
     * outside that span.
     */
    private var binding: ButtonRowBinding? = null
    private fun getBinding(): ButtonRowBinding = binding!!

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val context = this.context
        // With no context attached, this falls back to the default dialog, which lacks the
        // back-press redirect.
        return context?.let {
            TrialBackPressDialog(it, this, theme)
        } ?: super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ButtonRowBinding.inflate(inflater, container, false)
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // requestFeature only works before the window's content is added, so it is called here
            // rather than in onViewCreated or onResume.
            requestFeature(Window.FEATURE_NO_TITLE)
        }
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference keeps the fragment from holding views after they are destroyed.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Sizing is redone on every resume, so it follows the current display width and the
        // current fullWidthDialog resource value.
        dialog?.window?.apply {
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            val params: ViewGroup.LayoutParams = attributes
            params.width = when {
                // Full-width mode leaves a 24 dp margin on each side; if 24 dp is 66 px, a 1080
                // px screen gives 1080 - 132 = 948.
                resources.getBoolean(BoolRes.fullWidthDialog) -> displayMetrics.widthPixels - ViewUtils.dpToPx(context, 24f) * 2
                else -> resources.getDimensionPixelOffset(DimenRes.dialogWidth)
            }
            (params as WindowManager.LayoutParams?)?.apply {
                horizontalWeight = 1.0f
            }
            // The height wraps the content, so only the width is fixed.
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            // Writing attributes back is what applies the changed params to the window.
            attributes = (params as WindowManager.LayoutParams?)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Touches outside the dialog do nothing, so the two buttons and the back key are the only
        // inputs that react.
        dialog?.setCanceledOnTouchOutside(false)
        // secondButton behaves like the system back key and forwards to the activity. firstButton
        // only dismisses the dialog.
        getBinding().secondButton.setOnClickListener { onBackClicked(this, it) }
        getBinding().firstButton.setOnClickListener { onCloseClicked(this, it) }
    }

    /**
     * Replaces the dialog's own back handling, which would cancel the dialog, by forwarding the
     * press to the owning fragment's activity. If the fragment has no activity, back does nothing.
     */
    class TrialBackPressDialog(
        context: Context,
        private val owner: TryTrialDialog,
        theme: Int
    ) : Dialog(context, theme) {

        override fun onBackPressed() {
            owner.activity?.onBackPressed()
        }
    }

    companion object {

        /**
         * The fully qualified class name, usable as the fragment tag when the dialog is shown or
         * looked up.
         */
        val tag: String = TryTrialDialog::class.java.name

        private fun onBackClicked(dialog: TryTrialDialog, view: View) {
            dialog.activity?.onBackPressed()
        }

        private fun onCloseClicked(dialog: TryTrialDialog, view: View) {
            dialog.dismiss()
        }
    }

}
