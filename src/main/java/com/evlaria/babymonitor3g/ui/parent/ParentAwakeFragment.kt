/*
 * Shows a blinking indicator and a one-time hint snackbar on the parent screen, driven by three
 * view-model streams observed in onViewCreated. A true sleeping value keeps the indicator visible
 * with an endless blink and shows the snackbar; false hides the indicator, stops its animation and
 * dismisses the snackbar. Each selectedAudio event plays one blink that hides the indicator
 * afterwards, unless sleeping is true. The pipMode value picks which of two content containers is
 * visible.
 */
package com.evlaria.babymonitor3g.ui.parent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import com.google.android.material.snackbar.Snackbar
import com.evlaria.babymonitor3g.data.model.EventObserver
import com.evlaria.babymonitor3g.ui.base.BaseFragment
import app.binding.ParentAwakeBinding
import app.res.ResourceIds
import app.data.firebase.observeData
import app.data.firebase.toVisibility

class ParentAwakeFragment : BaseFragment<ParentVM, ParentAwakeBinding>(true) {

    /**
     * Sets the indicator to GONE with alpha 0 once the single blink ends, so it does not stay on
     * screen after fading out.
     */
    private class HideOnAnimationEndListener(
        private val fragment: ParentAwakeFragment
    ) : Animation.AnimationListener {

        override fun onAnimationStart(animation: Animation?) {
            // no-op
        }

        override fun onAnimationEnd(animation: Animation?) {
            fragment.requireBinding().awakeIndicator.visibility = View.GONE
            fragment.requireBinding().awakeIndicator.alpha = 0f
        }

        override fun onAnimationRepeat(animation: Animation?) {
            // no-op
        }
    }

    private var snackbar3: Snackbar? = null

    private val foreverBlinkAnimation: AlphaAnimation by lazy {
        createForeverBlinkAnimation()
    }

    private val blinkAnimation: AlphaAnimation by lazy {
        createBlinkAnimation()
    }

    /**
     * Fades from 0 to 1 over 500 ms, then reverses once because repeatCount is 1, so one blink
     * lasts about 1000 ms before the end listener runs.
     */
    private fun createBlinkAnimation(): AlphaAnimation {
        val animation = AlphaAnimation(0f, 1f).apply {
            duration = 500L
            interpolator = AccelerateDecelerateInterpolator()
            repeatMode = Animation.REVERSE
            repeatCount = 1
        }
        animation.setAnimationListener(HideOnAnimationEndListener(this))
        return animation
    }

    /**
     * Uses the same fade as the single blink but repeats forever, alternating direction, until
     * clearAnimation stops it.
     */
    private fun createForeverBlinkAnimation(): AlphaAnimation {
        return AlphaAnimation(0f, 1f).apply {
            duration = 500L
            interpolator = AccelerateDecelerateInterpolator()
            repeatMode = Animation.REVERSE
            repeatCount = Animation.INFINITE
        }
    }

    /**
     * Sets visibility and alpha together because the single blink's listener may have left alpha
     * at 0.
     */
    private fun setAwakeIndicatorVisible(visible: Boolean) {
        binding.awakeIndicator.visibility = visible.toVisibility()
        binding.awakeIndicator.alpha = if (visible) 1f else 0f
        if (visible) {
            binding.awakeIndicator.startAnimation(foreverBlinkAnimation)
        } else {
            binding.awakeIndicator.clearAnimation()
        }
    }

    private fun showIndicator() {
        // While sleeping is true the endless blink is running, so returning here stops the single
        // blink from replacing it and stops its listener from hiding the indicator.
        if (viewModel.sleeping.value == true) return
        binding.awakeIndicator.visibility = View.VISIBLE
        binding.awakeIndicator.alpha = 1f
        binding.awakeIndicator.startAnimation(blinkAnimation)
    }

    private fun applyAwakeState(sleeping: Boolean) {
        setAwakeIndicatorVisible(sleeping)
        toggleSnackbar(sleeping)
    }

    private fun toggleContentViews(visible: Boolean) {
        binding.primaryContent.visibility = (!visible).toVisibility()
        binding.secondaryContent.visibility = visible.toVisibility()
    }

    private fun toggleSnackbar(visible: Boolean) {
        if (visible) {
            // Shown at most once, remembered in firstAwakeShown.
            if (viewModel.shared.firstAwakeShown.get()) return
            // LENGTH_INDEFINITE keeps the snackbar up until the false branch dismisses it.
            snackbar3 = Snackbar.make(binding.awakeIndicator, ResourceIds.awakeSnackbarMessage, Snackbar.LENGTH_INDEFINITE)
            snackbar3?.show()
            // Remember that the hint was shown so it is not shown again
            viewModel.shared.firstAwakeShown.set(true)
        } else {
            // If no snackbar was ever made, the ?. call does nothing.
            snackbar3?.dismiss()
        }
    }

    private fun requireBinding() = binding

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ParentAwakeBinding {
        return ParentAwakeBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setConnectOnResume(false)

        viewModel.sleeping.observeData(viewLifecycleOwner) { sleeping ->
            applyAwakeState(sleeping)
        }

        viewModel.selectedAudio.observe(viewLifecycleOwner, EventObserver {
            showIndicator()
        })

        // True shows secondaryContent and hides primaryContent, and false does the reverse.
        viewModel.pipMode.observeData(viewLifecycleOwner) { orientationSwitched ->
            toggleContentViews(orientationSwitched)
        }
    }
}
