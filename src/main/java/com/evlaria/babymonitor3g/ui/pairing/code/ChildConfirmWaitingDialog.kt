/*
 * A confirmation dialog fragment that outside touches cannot cancel. Its dialog is a
 * ConsentBackPressDialog built with this fragment and its theme. The confirm button runs the
 * callback set through setOnConfirm, then dismisses the fragment.
 */
package com.evlaria.babymonitor3g.ui.pairing.code

import com.evlaria.babymonitor3g.ui.lite.ConsentBackPressDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import app.binding.ConfirmWaitingBinding

class ChildConfirmWaitingDialog : DialogFragment() {

    companion object {
        private val TAG = ChildConfirmWaitingDialog::class.java.name
        fun getTag() = TAG
    }

    private var onConfirm: (() -> Unit)? = null

    private var binding: ConfirmWaitingBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because binding is null outside
     * that span.
     */
    private val requireBinding: ConfirmWaitingBinding get() = binding!!

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Falls back to the default dialog when the fragment has no context.
        return context?.let {
            ConsentBackPressDialog(it, this, theme)
        } ?: super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ConfirmWaitingBinding.inflate(inflater, container, false)
        // The dialog already exists here because DialogFragment calls onCreateDialog before
        // onCreateView, and the title feature must be requested before the dialog's content is
        // set.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the fragment does not keep the destroyed view hierarchy.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setCanceledOnTouchOutside(false)


        requireBinding.confirmButton.setOnClickListener { onConfirmClicked() }
    }

    /**
     * With a null callback, confirming only dismisses. The callback is kept in a plain field, so a
     * recreated fragment starts without it.
     */
    fun setOnConfirm(callback: (() -> Unit)?) {
        onConfirm = callback
    }

    private fun onConfirmClicked() {
        onConfirm?.invoke()
        dismiss()
    }


}
