/*
 * Shows an info page with three blocks and no choice to make, so Next is switched on at every
 * resume.
 */
package com.evlaria.babymonitor3g.ui.onboarding.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import res.ViewIds
import res.LayoutIds
import animation.FadeAnimations
import com.evlaria.babymonitor3g.ui.onboarding.OnboardingBaseFragment

class OnboardingThirdInfoFragment : OnboardingBaseFragment() {

    /**
     * Kept so that onResume can find the blocks after onCreateView returns.
     */
    private lateinit var rootView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(LayoutIds.onboarding_third_info_fragment, container, false)
        return rootView
    }

    override fun onResume() {
        super.onResume()

        // Looked up on each resume from the saved root view, then passed to FadeAnimations.fadeIn
        // with a duration from viewModel.remoteConfig.
        val views =
            listOf<View>(
                rootView.findViewById(ViewIds.firstBlock),
                rootView.findViewById(ViewIds.secondBlock),
                rootView.findViewById(ViewIds.middleBlock),
            )

        FadeAnimations.fadeIn(views, viewModel.remoteConfig.onboardItemsFadeInDuration)
        viewModel.nextEnabled.value = true
    }
}
