/*
 * Lets the user choose how to pair: scan a code, show a parent QR, share a link or, when remote
 * config enables it, pair by code. Whether the status panel is expanded lives in the view model's
 * toggleValue, and a divider click flips it. applyExpandedState draws that state instantly when
 * the view is created. setExpandedAnimated then follows later changes and skips any value equal to
 * the expanded field.
 */
package com.evlaria.babymonitor3g.ui.pairing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.evlaria.babymonitor3g.data.model.analytics.UserProgressState
import com.evlaria.babymonitor3g.ui.base.BaseFragment
import app.binding.MainControlsBinding
import app.data.firebase.observeValue
import app.data.firebase.setStatusBarStyle
import app.data.firebase.toVisibility
import res.ColorRes
import app.alerts.UserProgressTracker

class RolePickerFragment : BaseFragment<PairingViewModel, MainControlsBinding>(true) {
    /**
     * The layout transition and the topDivider rotation both use this duration, so they finish
     * together.
     */
    private val expandDuration = 300L
    /**
     * Holds the last state drawn; setExpandedAnimated compares against it so it never animates a
     * state already shown.
     */
    private var expanded: Boolean = false

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): MainControlsBinding {
        return MainControlsBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.activity?.setStatusBarStyle(ColorRes.rolePickerStatusBar, false)
        binding.divider.setOnClickListener(::onPrimaryClick)
        binding.primaryRole.setOnClickListener(::onSecondaryClick)
        binding.secondaryRole.setOnClickListener(::onTertiaryClick)
        binding.fab.setOnClickListener(::onShareClick)
        // With the flag off the button is GONE, so it also takes no layout space.
        if (viewModel.remoteConfig.isPairByCodeBoarding) {
            binding.actionButton.setOnClickListener(::onHelpClick)
            binding.actionButton.visibility = View.VISIBLE
        } else {
            binding.actionButton.visibility = View.GONE
        }
        // A null toggleValue counts as collapsed. The state is drawn without animation first, so
        // if the observer then reports the same value, setExpandedAnimated returns early.
        applyExpandedState(viewModel.toggleValue.value ?: false)
        viewModel.toggleValue.observeValue(viewLifecycleOwner) { applyExpandedAnimated(it) }
    }

    private fun onPrimaryClick(view: View) = viewModel.toggleFlag()
    private fun onSecondaryClick(view: View) = viewModel.openScanner()
    private fun onTertiaryClick(view: View) = viewModel.showParentQr()
    private fun onHelpClick(view: View) = viewModel.openCodePairingPicker()
    private fun onShareClick(view: View) = UserProgressTracker.track(UserProgressState.ShareLinkPicker).also {
        viewModel.copyLinkToClipboard()
    }

    private fun applyExpandedAnimated(expanded: Boolean) {
        setExpandedAnimated(expanded)
    }

    private fun applyExpandedState(expanded: Boolean) {
        this.expanded = expanded
        binding.statusLayout.visibility = expanded.toVisibility()
        // Expanded puts the guideline at 0.28 and rotates topDivider to 180°, and collapsed uses
        // 0.43 and 0°. setExpandedAnimated repeats these values, so both places must change
        // together.
        val optimalPercent = if (expanded) 0.28f else 0.43f
        binding.guideline.setGuidelinePercent(optimalPercent)
        val angle = if (expanded) 180f else 0f
        binding.topDivider.rotation = angle
    }

    private fun setExpandedAnimated(expanded: Boolean) {
        if (expanded == this.expanded) return
        this.expanded = expanded
        // beginDelayedTransition must run before the visibility and guideline changes for them to
        // animate. For example, going from collapsed to expanded moves the guideline from 0.43 to
        // 0.28 over 300 ms while topDivider turns from 0° to 180°.
        val transition = AutoTransition().setDuration(expandDuration)
        TransitionManager.beginDelayedTransition(binding.contentLayout, transition)
        binding.statusLayout.visibility = expanded.toVisibility()
        val optimalPercent = if (expanded) 0.28f else 0.43f
        binding.guideline.setGuidelinePercent(optimalPercent)
        val angle = if (expanded) 180f else 0f
        binding.topDivider.animate()
            .rotation(angle)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .setDuration(expandDuration)
            .start()
    }

}
