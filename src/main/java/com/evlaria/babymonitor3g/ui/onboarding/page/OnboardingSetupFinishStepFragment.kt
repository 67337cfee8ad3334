/*
 * Plays a staged fade sequence over three groups of four views each time the page is resumed, and
 * keeps the shared view model's next control disabled until the whole sequence ends. onResume
 * builds the animators through the fade helpers, chains them into one AnimatorSet and stores it in
 * runningAnimatorSet, and onPause cancels that set. The root view from onCreateView must exist
 * before onResume looks up the views.
 */
package com.evlaria.babymonitor3g.ui.onboarding.page

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import res.LayoutIds
import res.ViewIds
import com.evlaria.babymonitor3g.ui.onboarding.OnboardingBaseFragment

class OnboardingSetupFinishStepFragment : OnboardingBaseFragment() {

    private lateinit var rootView: View

    /**
     * Holds only the set started by the latest resume and is null while the page is paused, so
     * each resume starts a new set.
     */
    private var runningAnimatorSet: AnimatorSet? = null

    private fun buildFadeAnimators(
        firstView: View,
        secondView: View,
        thirdView: View,
        fourthView: View
    ): Array<ObjectAnimator> {
        // Within a group each view appears before the previous one fades, so two views are briefly
        // visible together. With a 500 ms fade duration, the eight steps take 8 × 500 + 5 × 300 +
        // 3 × 10 = 5530 ms.
        return arrayOf(
            fadeIn(view = firstView, startDelay = 300),
            fadeIn(view = secondView, startDelay = 300),
            fadeOut(view = firstView, startDelay = 10),
            fadeIn(view = thirdView, startDelay = 300),
            fadeOut(view = secondView, startDelay = 10),
            fadeIn(view = fourthView, startDelay = 300),
            fadeOut(view = thirdView, startDelay = 10),
            fadeToDim(view = fourthView, startDelay = 300)
        )
    }

    private fun fadeIn(view: View, startDelay: Long): ObjectAnimator {
        return ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).apply {
            // All three helpers use this one duration, so changing it stretches every step of the
            // sequence.
            duration = viewModel.remoteConfig.onboardFinishPageItemsFadeInDuration
            this.startDelay = startDelay
            interpolator = AccelerateDecelerateInterpolator()
        }
    }

    private fun fadeOut(view: View, startDelay: Long): ObjectAnimator {
        return ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).apply {
            duration = viewModel.remoteConfig.onboardFinishPageItemsFadeInDuration
            this.startDelay = startDelay
            interpolator = AccelerateDecelerateInterpolator()
        }
    }

    private fun fadeToDim(view: View, startDelay: Long): ObjectAnimator {
        // Stops at 0.51 rather than 0, so the last view of each group stays dimmed but visible.
        return ObjectAnimator.ofFloat(view, "alpha", 1f, 0.51f)
            .apply {
                duration = viewModel.remoteConfig.onboardFinishPageItemsFadeInDuration
                this.startDelay = startDelay
                interpolator = AccelerateDecelerateInterpolator()
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            LayoutIds.onboardingSetupFinishStep, container, false
        )
        rootView = view
        return view
    }

    override fun onPause() {
        // Listeners are removed before cancel because cancelling also ends the set, which would
        // otherwise run onAnimationEnd and enable next for a sequence that did not finish.
        runningAnimatorSet?.removeAllListeners()
        runningAnimatorSet?.cancel()
        runningAnimatorSet = null
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // The 24 animators from the three groups go into one list, so the groups play one after
        // another rather than together.
        val animators = mutableListOf<Animator>()

        animators += buildFadeAnimators(
            rootView.findViewById<View>(ViewIds.setupFinishFirstGroup1),
            rootView.findViewById<View>(ViewIds.setupFinishFirstGroup2),
            rootView.findViewById<View>(ViewIds.setupFinishFirstGroup3),
            rootView.findViewById<View>(ViewIds.setupFinishFirstGroup4)
        )

        animators += buildFadeAnimators(
            rootView.findViewById<View>(ViewIds.setupFinishSecondGroup1),
            rootView.findViewById<View>(ViewIds.setupFinishSecondGroup2),
            rootView.findViewById<View>(ViewIds.setupFinishSecondGroup3),
            rootView.findViewById<View>(ViewIds.setupFinishSecondGroup4)
        )

        animators += buildFadeAnimators(
            rootView.findViewById<View>(ViewIds.setupFinishThirdGroup1),
            rootView.findViewById<View>(ViewIds.setupFinishThirdGroup2),
            rootView.findViewById<View>(ViewIds.setupFinishThirdGroup3),
            rootView.findViewById<View>(ViewIds.setupFinishThirdGroup4)
        )

        val animatorSet = AnimatorSet()
        runningAnimatorSet = animatorSet
        // playSequentially starts each animator only after the one before it ends; with 500 ms
        // fades the whole set takes 3 × 5530 = 16590 ms.
        animatorSet.playSequentially(animators)

        animatorSet.start()

        // Cleared on each resume, so a user who leaves and comes back must watch the new sequence
        // again before moving on.
        viewModel.nextEnabled.value = false
        animatorSet.addListener(
            object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Reached only when the set ends on its own, because onPause removes this
                    // listener before it cancels the set.
                    viewModel.nextEnabled.value = true
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            }
        )

    }
}
