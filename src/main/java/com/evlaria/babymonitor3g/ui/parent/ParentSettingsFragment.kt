/*
 * Shows and edits the parent's video, blink and alarm settings, which are kept in the view model's
 * shared settings. When the view is created, the radio buttons and the three checkboxes are set
 * from the stored values. After that, listeners write each change straight back. Each radio button
 * maps to autoLaunch plus a resolution. Turning an alarm option on plays a sample vibration or
 * sound through the parent activity.
 */
package com.evlaria.babymonitor3g.ui.parent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import com.evlaria.babymonitor3g.data.model.child_parent.Resolution
import com.evlaria.babymonitor3g.ui.base.BaseFragment
import app.data.firebase.consume
import app.binding.SegmentedOptionsBinding
import app.settings.SharedPrefs as AppSettings

class ParentSettingsFragment : BaseFragment<ParentVM, SegmentedOptionsBinding>(true) {

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): SegmentedOptionsBinding {
        return SegmentedOptionsBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setConnectOnResume(false)

        // Five resolutions map onto three radio buttons: LOW and X_LOW check radioTwo, MEDIUM
        // checks radioThree, and HIGH and X_HIGH check radioOne. With autoLaunch off, radioFour is
        // checked whatever the resolution.
        if (settings.autoLaunch.get()) {
            when (settings.videoResolution.get()) {
                Resolution.LOW,
                Resolution.X_LOW -> binding.radioTwo.isChecked = true

                Resolution.MEDIUM -> binding.radioThree.isChecked = true

                Resolution.HIGH,
                Resolution.X_HIGH -> binding.radioOne.isChecked = true
            }
        } else {
            binding.radioFour.isChecked = true
        }
        // The values are set before the change listeners are attached, so loading them neither
        // writes them back nor plays a sample.
        binding.checkOne.isChecked = settings.blinkOnAwake.get()
        binding.checkThree.isChecked = settings.alarmVibrationEnabled.get()
        binding.checkTwo.isChecked = settings.alarmSoundEnabled.get()
        binding.button.setOnClickListener(::onLogoutClick)
        binding.radioFour.setOnClickListener(::onVideoOffClick)
        binding.radioTwo.setOnClickListener(::onLowResClick)
        binding.radioThree.setOnClickListener(::onMediumResClick)
        binding.radioOne.setOnClickListener(::onHighResClick)
        binding.checkOne.setOnCheckedChangeListener(::onAudioToggled)
        binding.checkThree.setOnCheckedChangeListener(::onAlarmVibrationToggled)
        binding.checkTwo.setOnCheckedChangeListener(::onAlarmSoundToggled)
    }

    private fun onLogoutClick(view: View) {
        viewModel.resetDialogState()
    }

    private fun onVideoOffClick(view: View) {
        settings.autoLaunch.set(false)
    }

    private fun onLowResClick(view: View) {
        // Choosing a resolution also turns autoLaunch on. This button stores LOW even if X_LOW was
        // saved before.
        settings.autoLaunch.set(true)
        settings.videoResolution.set(Resolution.LOW)
    }

    private fun onMediumResClick(view: View) {
        settings.autoLaunch.set(true)
        settings.videoResolution.set(Resolution.MEDIUM)
    }

    private fun onHighResClick(view: View) {
        settings.autoLaunch.set(true)
        settings.videoResolution.set(Resolution.HIGH)
    }

    private fun onAudioToggled(button: CompoundButton, value: Boolean) {
        settings.blinkOnAwake.set(value)
        // Only turning the option on consumes selectedAudio; turning it off just saves the value.
        if (value) {
            viewModel.selectedAudio.consume()
        }
    }

    private fun onAlarmVibrationToggled(button: CompoundButton, value: Boolean) {
        settings.alarmVibrationEnabled.set(value)
        // If the activity is not a ParentActivity, or it has no controller or haptics, no sample
        // is played.
        if (value) {
            (activity as? ParentActivity)?.soundController?.haptics?.vibrateTap()
        }
    }

    private fun onAlarmSoundToggled(button: CompoundButton, value: Boolean) {
        settings.alarmSoundEnabled.set(value)
        if (value) {
            (activity as? ParentActivity)?.soundController?.playAlert()
        }
    }

    /**
     * Read on each access, so every use goes through viewModel.shared.
     */
    private val settings: AppSettings
        get() = viewModel.shared

}
