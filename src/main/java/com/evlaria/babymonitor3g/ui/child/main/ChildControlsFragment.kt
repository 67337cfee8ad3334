/*
 * Wires a three-button row on the child screen to the shared ChildViewModel. The left button goes
 * back. The right one pushes into rxBridgeRelay and asks a ChildActivity host to stop streaming.
 * The dim button cancels the countdown, and its progress fill follows the view model's busy flag.
 */
package com.evlaria.babymonitor3g.ui.child.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.DimButtonRowBinding
import app.data.firebase.observeChanges
import com.evlaria.babymonitor3g.ui.base.BaseFragment

class ChildControlsFragment : BaseFragment<ChildViewModel, DimButtonRowBinding>(true) {

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): DimButtonRowBinding {
        return DimButtonRowBinding.inflate(inflater, container, false)
    }

    //==========================================================================================
    //region Button taps
    //==========================================================================================

    private fun onBackClick() = activity?.onBackPressed()

    /**
     * Each Unit pushed into the relay resets busy and restarts a running countdown; the as? cast makes the stop a no-op when the host is not a ChildActivity.
     */
    private fun onDoneClick() {
        viewModel.rxBridgeRelay.accept(Unit)
        (activity as? ChildActivity)?.stopStreaming()
    }

    private fun onDimClick() = viewModel.cancelCountdown()

    //endregion

    private fun updateDimButton(countdown: Boolean) {
        // True starts the button's four-second fill; false disposes any running fill and hides the
        // bar.
        binding.dimButton.run { if (countdown) startProgress() else reset() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.run {
            dimButton.setOnButtonClickListener { onDimClick() }
            leftButton.setOnClickListener { onBackClick() }
            rightButton.setOnClickListener { onDoneClick() }
        }

        // Observed against viewLifecycleOwner, so updates stop when the view is destroyed and
        // binding is not touched afterwards.
        viewModel.busy.observeChanges(viewLifecycleOwner) { updateDimButton(it) }
    }

}
