/*
 * Runs the child side of code pairing. It reads the code passed to newInstance, sends it to
 * PairingViewModel, and shows it padded to four digits while the screen stays on. It then reacts
 * to view-model values. A candidate opens a confirmation dialog. A cancelled, room or navigation
 * device opens a message dialog whose dismissal clears that value. pairingSucceeded toggles the
 * progress indicator. A roomCode event finishes CodePairActivity with RESULT_OK.
 */
package com.evlaria.babymonitor3g.ui.pairing.code

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import app.alerts.UserProgressTracker
import app.binding.ImageProgressTextBinding
import com.evlaria.babymonitor3g.data.model.EventObserver
import com.evlaria.babymonitor3g.data.model.analytics.UserProgressState
import com.evlaria.babymonitor3g.ui.base.BaseFragment
import pairing.PairingViewModel
import app.res.ResourceIds
import app.data.firebase.observeValue
import app.data.firebase.recordException

class CodePairChildFragment : BaseFragment<PairingViewModel, ImageProgressTextBinding>(false) {

    companion object {
        /**
         * The code may be null, and onViewCreated then records an exception and finishes the
         * activity.
         */
        fun newInstance(code: String?) = CodePairChildFragment().also {
            it.arguments = Bundle().also { args -> args.putString("CODE_ARGUMENT", code) }
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ImageProgressTextBinding {
        return ImageProgressTextBinding.inflate(inflater, container, false)
    }

    override fun onDestroy() {
        // The flag was added in onViewCreated to the activity's window, so it would outlast this
        // fragment unless cleared here.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()

        // Pairing stops each time the fragment leaves the foreground, and onResume calls
        // onFragmentResume on the way back.
        viewModel.stopPairing()
    }

    override fun onResume() {
        super.onResume()
        viewModel.onFragmentResume()

        setActionBarTitle(ResourceIds.codePairTitle, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        val code = arguments?.getString("CODE_ARGUMENT")

        if (code == null) {
            Exception("Code is null").recordException()
            // This branch does not return, so the observers below are still registered.
            activity?.finish()
        } else {
            // A code that is not a number closes the screen.
            val number = try {
                // toInt fails on text that is not a whole number or that exceeds Int range, for
                // example "12a4" or "99999999999".
                code.toInt()
            } catch (e: Exception) {
                e.recordException()
                activity?.finish()
                // Leaves onViewCreated, so none of the observers below are registered.
                return
            }

            // The original string is sent rather than the parsed number, so leading zeros such as
            // "0042" are kept.
            viewModel.submitCode(code)

            // %04d pads with zeros to four digits: "42" shows as 0042, and 12345 prints in full.
            binding.subtitleText.text = String.format("%04d", number)
        }

        viewModel
            .candidate
            .observeValue(viewLifecycleOwner) { pairingCandidate ->
                UserProgressTracker.track(UserProgressState.CodePairingConfirmationDialog)

                val message = getString(ResourceIds.codePairConfirmMessage, pairingCandidate.name)

                // Both actions receive the same candidate. The first goes to onCandidateSelected
                // and the second to registerCandidate.
                showConfirmationDialog(
                    message,
                    { viewModel.onCandidateSelected(pairingCandidate) },
                    { viewModel.registerCandidate(pairingCandidate) }
                )
            }

        viewModel
            .cancelledDevice
            .observeValue(viewLifecycleOwner) { pairingCandidate ->
                UserProgressTracker.track(UserProgressState.CodePairingDismiss)

                val message = getString(ResourceIds.codePairCancelledMessage, pairingCandidate.name)

                // Setting the value to null on dismissal keeps the observer from showing the same
                // device again when the view is observed anew.
                showMessageDialog(message) { viewModel.cancelledDevice.value = null }
            }

        viewModel
            .roomCandidate
            .observeValue(viewLifecycleOwner) { device ->
                showMessageDialog(getString(ResourceIds.codePairRoomMessage, device.name))
                { viewModel.roomCandidate.value = null }
            }

        viewModel
            .pairingSucceeded
            .observeValue(viewLifecycleOwner) { succeeded ->
                if (succeeded) {
                    binding.progress.show()
                } else {
                    binding.progress.hide()
                }
            }

        viewModel
            .roomCode
            .observe(viewLifecycleOwner, EventObserver {
                UserProgressTracker.track(UserProgressState.CodePairChildSuccess)

                (activity as? CodePairActivity)?.finishWithResult()
            })

        viewModel.navigation.observeValue(viewLifecycleOwner) { device ->
            showMessageDialog(getString(ResourceIds.codePairNavigationMessage, device.name))
            { viewModel.navigation.value = null }
        }

        viewModel
            .resetSignal
            .observe(viewLifecycleOwner, EventObserver { currentDialog?.dismiss() })
    }
}
