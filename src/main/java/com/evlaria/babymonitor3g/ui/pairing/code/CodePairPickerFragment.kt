/*
 * Offers two cards for choosing this device's role in code pairing. The first card records the
 * child choice and calls observeBusy on the view model, and the second records the parent choice
 * and calls setParentMode. The view model's loading3 value drives a fade of layoutTwo.
 */
package com.evlaria.babymonitor3g.ui.pairing.code

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.alerts.UserProgressTracker
import app.binding.CardPairBinding
import app.data.firebase.observeValue
import app.res.ResourceIds
import com.evlaria.babymonitor3g.data.model.analytics.UserProgressState
import com.evlaria.babymonitor3g.ui.base.BaseFragment
import pairing.CodePairPickerViewModel

class CodePairPickerFragment : BaseFragment<CodePairPickerViewModel, CardPairBinding>
    (useActivityViewModel = true) {

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): CardPairBinding {
        return CardPairBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.cardOne.setOnClickListener(::onChildClicked)
        binding.cardTwo.setOnClickListener(::onParentClicked)
        viewModel?.loading3?.observeValue(viewLifecycleOwner) { animateContentAlpha(it) }
    }

    override fun onResume() {
        super.onResume()
        setActionBarTitle(ResourceIds.pickerTitle, true)
    }

    private fun onChildClicked(child: View) {
        UserProgressTracker.track(UserProgressState.CodePairingChild)
        viewModel?.observeBusy()
    }

    private fun onParentClicked(parent: View) {
        UserProgressTracker.track(UserProgressState.CodePairingParent)
        viewModel?.setParentMode()
    }

    /**
     * Fading in waits 800 ms before starting, while fading out starts at once; both use
     * animationDuration. setListener(null) removes any listener left earlier on this view's
     * animator.
     */
    private fun animateContentAlpha(visible: Boolean) {
        binding.layoutTwo.animate()
            .alpha(if (visible) 1f else 0f)
            .setDuration(animationDuration)
            .setStartDelay(if (visible) 800 else 0)
            .setListener(null)
    }

}
