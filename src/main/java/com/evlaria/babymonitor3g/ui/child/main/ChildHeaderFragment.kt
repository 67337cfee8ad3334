/*
 * Shows the child device's connection status in a header made of a label, its colour, an online
 * icon and a Lottie animation. Each state delivered by the view model's state LiveData fades the
 * container out and back in. The label, colour and icon are swapped at the transparent midpoint,
 * and the state then decides whether the animation or the image is shown. Tapping the header
 * button opens the scanner when the host is a ChildActivity.
 */
package com.evlaria.babymonitor3g.ui.child.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import app.alerts.UserProgressTracker
import app.binding.LottieHeaderBinding
import app.data.firebase.observeChanges
import app.res.ColorRes2
import app.res.DrawableRes2
import app.ui.extensions.setImageViewResource
import app.ui.extensions.setTextViewColorRes
import com.evlaria.babymonitor3g.data.model.analytics.UserProgressState
import com.evlaria.babymonitor3g.ui.base.BaseFragment

class ChildHeaderFragment : BaseFragment<ChildViewModel, LottieHeaderBinding>(true) {

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): LottieHeaderBinding {
        return LottieHeaderBinding.inflate(inflater, container, false)
    }

    //==========================================================================================
    // region Button taps
    //==========================================================================================

    private fun onHeaderClick() {
        (activity as? ChildActivity)?.openScanner()
    }

    //endregion

    //==========================================================================================
    // region State
    //==========================================================================================

    private fun showState(state: ChildViewModel.ChildState) {
        animateStatusChange(state)
        // STARTING shows only the running animation, while WAITING_PERMISSIONS and ONLINE stop it
        // and show the image. The two parent states stop the animation but leave visibility as an
        // earlier state set it.
        when (state) {
            ChildViewModel.ChildState.STARTING -> {
                binding.animation.playAnimation()
                binding.image.visibility = View.GONE
                binding.animation.visibility = View.VISIBLE
            }
            ChildViewModel.ChildState.WAITING_PERMISSIONS -> {
                binding.animation.cancelAnimation()
                binding.animation.visibility = View.GONE
                binding.image.visibility = View.VISIBLE
            }
            ChildViewModel.ChildState.ONLINE -> {
                // Records the ChildOnline progress milestone each time ONLINE is handled here.
                UserProgressTracker.recordNow(UserProgressState.ChildOnline)
                binding.animation.cancelAnimation()
                binding.animation.visibility = View.GONE
                binding.image.visibility = View.VISIBLE
            }
            ChildViewModel.ChildState.ONE_PARENT, ChildViewModel.ChildState.TWO_PARENTS -> {
                UserProgressTracker.recordNow(UserProgressState.ChildParentConnected)
                binding.animation.cancelAnimation()
            }
        }
    }

    private fun animateStatusChange(state: ChildViewModel.ChildState) {
        // Alpha runs from 1 to 0 over 200 ms, then one REVERSE repeat takes it back from 0 to 1
        // over another 200 ms, about 400 ms in all.
        val anim = AlphaAnimation(1.0f, 0.0f).apply {
            duration = 200
            repeatCount = 1
            repeatMode = Animation.REVERSE
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}

                // Runs once, when the container is fully transparent, so the text, colour and icon
                // change while unseen; state is the value captured when this animation was built.
                override fun onAnimationRepeat(animation: Animation) {
                    binding.firstText.text = context?.getString(state.labelRes)
                    // Active styling applies only to STARTING and ONLINE; every other state,
                    // including both parent states, gets the inactive colour and icon.
                    val connected = state == ChildViewModel.ChildState.STARTING
                            || state == ChildViewModel.ChildState.ONLINE
                    binding.firstText.setTextViewColorRes(if (connected) ColorRes2.statusActive else ColorRes2.statusInactive)
                    binding.image.setImageViewResource(if (connected) DrawableRes2.onlineActive else DrawableRes2.onlineInactive)
                }

                override fun onAnimationEnd(animation: Animation) {}
            })
        }
        binding.container.startAnimation(anim)
    }

    private fun onStateChanged(state: ChildViewModel.ChildState) {
        showState(state)
    }

    //endregion

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setConnectOnResume(false)
        viewModel.state.observeChanges(viewLifecycleOwner) { onStateChanged(it) }
        binding.button.setOnClickListener { onHeaderClick() }
    }


}
