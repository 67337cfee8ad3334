/*
 * Shows an onboarding page whose center, right and left views are passed, in that order, to the
 * shared fade helper on every resume, with a duration read from the remote config. onResume
 * searches the root view kept from onCreateView, so onCreateView must run first.
 */
package com.evlaria.babymonitor3g.ui.onboarding.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import res.LayoutIds
import animation.FadeAnimations
import res.ViewIds
import com.evlaria.babymonitor3g.ui.onboarding.OnboardingBaseFragment

class OnboardingInfoVersion2Fragment : OnboardingBaseFragment() {

    private lateinit var rootView: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(
            LayoutIds.onboardingInfoVersion2, container, false
        )
        return rootView
    }

    override fun onResume() {
        super.onResume()

        val center = rootView.findViewById<View>(ViewIds.infoVersion2Center)
        val right = rootView.findViewById<View>(ViewIds.infoVersion2Right)
        val left = rootView.findViewById<View>(ViewIds.infoVersion2Left)

        FadeAnimations.fadeIn(
            listOf(center, right, left),
            viewModel.remoteConfig.onboardItemsFadeInDuration
        )
        // The next control is enabled straight after the fade call returns, not from a callback
        // when the fade ends.
        viewModel.nextEnabled.value = true
    }
}
