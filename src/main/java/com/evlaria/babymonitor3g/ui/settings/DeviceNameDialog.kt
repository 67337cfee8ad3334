/*
 * Lets the user edit the device's name in a borderless dialog. The field starts from the stored
 * installId, and a watcher blocks blank input. Submit saves the name locally and passes it to
 * DeviceNameRepository.rename before closing. The soft keyboard is toggled in onStart and onStop,
 * and the window is also set to show it on entry.
 */
package com.evlaria.babymonitor3g.ui.settings

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.DialogFragment
import binding.DeviceNameBinding
import com.evlaria.babymonitor3g.app.App
import app.connection.DeviceNameRepository
import app.connection.PairingRepository
import app.ui.extensions.inputMethodManager
import javax.inject.Inject
import app.settings.SharedPrefs as AppSettings
import app.util.withErrorHandling

class DeviceNameDialog : DialogFragment() {

    @Inject
    internal lateinit var rxShared: AppSettings

    @Inject
    internal lateinit var deviceRepository: PairingRepository

    @Inject
    internal lateinit var firebaseDeviceName: DeviceNameRepository

    private var _binding: DeviceNameBinding? = null
    private val binding: DeviceNameBinding
        get() = _binding!!

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = DeviceNameBinding.inflate(inflater, container, false)

        // Injection runs here, before onViewCreated reads rxShared to fill the field.
        App.getApp(requireContext().applicationContext).component.inject(this)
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

    override fun onStart() {
        super.onStart()
        // Focus goes to the name field first so the forced keyboard types into it.
        binding.etDeviceName.requestFocus()
        val context = requireContext()
        context.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    override fun onStop() {
        super.onStop()
        val context = requireContext()
        // Pairs with the toggle in onStart and runs each time the dialog stops.
        context.inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.run {
            // The text is set before the watcher is added, so the initial value skips the blank
            // check, and the submit button's first state comes from the layout.
            etDeviceName.setText(rxShared.installId.get())
            etDeviceName.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                        charSequence: CharSequence?, i: Int, i1: Int, i2: Int
                ) {
                }

                override fun onTextChanged(
                        charSequence: CharSequence?, i: Int, i1: Int, i2: Int
                ) {
                }

                override fun afterTextChanged(editable: Editable?) {

                    // Blank means empty or whitespace only; for example, three spaces show the
                    // error and disable submit.
                    inputLayout.error =
                            if (editable.isNullOrBlank()) "Wrong name" else null
                    submitButton.isEnabled =
                            !(editable?.isNullOrBlank() ?: true)
                }
            })

            submitButton.setOnClickListener {
                val name: String? = etDeviceName.text?.toString()
                // Checked again here because a click can come from a state the watcher never saw,
                // such as the initial text.
                if (!name.isNullOrBlank()) {
                    // The local setting is written before the remote rename, so it holds the new
                    // name whatever the rename's outcome.
                    rxShared.installId.set(name)
                    firebaseDeviceName.rename(name).withErrorHandling()
                    dismiss()
                }
            }

            cancelButton.setOnClickListener {
                dismiss()
            }

        }
    }

    companion object {
        /**
         * Returns the fully qualified class name, giving callers a fixed tag for showing the
         * dialog.
         */
        fun getTag() = DeviceNameDialog::class.java.name

    }
}
