/*
 * Onboarding page that inflates its second info layout and, on each resume, fades in three info
 * texts and then enables the shared nextEnabled flag.
 */
package com.evlaria.babymonitor3g.ui.onboarding.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import animation.FadeAnimations
import res.ViewIds
import res.LayoutIds
import com.evlaria.babymonitor3g.ui.onboarding.OnboardingBaseFragment

class OnboardingInfo2Version2Fragment : OnboardingBaseFragment() {
    /**
     * Set in onCreateView and read in onResume, which runs only after the view exists.
     */
    private lateinit var rootView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(
            LayoutIds.onboardingInfo2Version2,
            container,
            false
        )

        return rootView
    }

    override fun onResume() {
        super.onResume()

        val textOne = rootView.findViewById<View>(ViewIds.info2TextFirst)
        val textTwo = rootView.findViewById<View>(ViewIds.info2TextSecond)
        val textLast = rootView.findViewById<View>(ViewIds.info2TextLast)

        // The fade replays on every resume, using a duration taken from remote config.
        FadeAnimations.fadeIn(
            views = listOf(textOne, textTwo, textLast),
            duration = viewModel.remoteConfig.onboardItemsFadeInDuration,
        )

        // This is set only after the fade is started. Because it runs in onResume, it is set again
        // each time the page resumes.
        viewModel.nextEnabled.value = true
    }


}
