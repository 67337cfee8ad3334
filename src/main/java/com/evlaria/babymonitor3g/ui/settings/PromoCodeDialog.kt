/*
 * Collects a promo code in a borderless dialog and hands it to a PromoViewModel scoped to this
 * dialog. The view model answers through three LiveData streams. The result shows the granted
 * period as a toast and closes the dialog, the message shows a string resource as a toast, and the
 * loading flag shows the progress bar and locks the submit button.
 */
package com.evlaria.babymonitor3g.ui.settings

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.binding.LoadingFormBinding
import com.evlaria.babymonitor3g.data.model.EventObserver
import app.data.firebase.observeData
import app.data.firebase.recordException
import app.data.firebase.toVisibility
import app.settings.PromoViewModel
import com.evlaria.babymonitor3g.R
class PromoCodeDialog : DialogFragment() {

    private var _binding: LoadingFormBinding? = null
    private val binding
        get() = _binding!!

    /**
     * Created on first access, which happens in onViewCreated, after the dialog exists as a
     * ViewModelStoreOwner.
     */
    private val viewModel: PromoViewModel by lazy {
        ViewModelProvider(this@PromoCodeDialog).get(PromoViewModel::class.java)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = LoadingFormBinding.inflate(inflater, container, false)
        dialog?.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.requestFeature(Window.FEATURE_NO_TITLE)
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setCanceledOnTouchOutside(true)
        binding.run {
            submitButton.setOnClickListener {
                // An empty or whitespace-only code sets an error on the field and is never sent to
                // the view model.
                if (textInput.text.isNullOrBlank()) {
                    binding.textInput.error = getString(R.string.promo_code_error)
                }
                else {
                    viewModel.applyPromoCode(binding.textInput.text.toString())
                }
            }
            
        }

        viewModel.resultLiveData.observe(viewLifecycleOwner, EventObserver { period ->
            val message = period.period.run {
                val name = amount
                val monthName = getString(unitNameRes)
                getString(R.string.promo_code_summery, name, monthName)
            }
            // The toast is skipped if the dialog is no longer attached, but dismiss still runs.
            activity?.let {
                Toast.makeText(it, message, Toast.LENGTH_LONG).show()
            }
            dismiss()
        })

        fun showMessageRes(msgRes: Int) {
            // If msgRes does not resolve, getString throws, the exception is recorded and no toast
            // is shown.
            val msgStr = try {
                getString(msgRes)
            }
            catch (e: Exception) {
                e.recordException()
                return
            }
            Toast.makeText(requireActivity(), msgStr, Toast.LENGTH_LONG).show()
        }

        viewModel.messageLiveData.observe(viewLifecycleOwner, EventObserver { msgRes: Int ->
            showMessageRes(msgRes)
        })

        viewModel.loadingLiveData
                .observeData(this) { isLoading: Boolean ->
                    binding.run {
                        loadingBar.visibility = isLoading.toVisibility()
                        submitButton.isEnabled = !isLoading
                        // The label is cleared while loading, leaving room for the progress bar,
                        // and is restored from apply_button afterwards.
                        submitButton.text = if (isLoading) "" else getString(R.string.apply_button)
                    }
                }
    }

    companion object {
        fun getTag() = PromoCodeDialog::class.java.name
    }
}
