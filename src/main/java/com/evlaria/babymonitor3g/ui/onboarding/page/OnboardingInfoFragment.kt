/*
 * Onboarding info page that inflates its layout once and, every time it resumes, fades in three
 * info texts and then enables the shared nextEnabled flag.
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

class OnboardingInfoFragment : OnboardingBaseFragment() {
    /**
     * Assigned in onCreateView. onResume looks up its text views from it.
     */
    private lateinit var rootView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(
            LayoutIds.onboardingInfo,
            container,
            false
        )

        return rootView
    }

    override fun onResume() {
        super.onResume()

        val textOne = rootView.findViewById<View>(ViewIds.infoTextFirst)
        val textTwo = rootView.findViewById<View>(ViewIds.infoTextSecond)
        val textLast = rootView.findViewById<View>(ViewIds.infoTextLast)

        // The fade starts again on each resume, with its duration read from remote config.
        FadeAnimations.fadeIn(
            views = listOf(textOne, textTwo, textLast),
            duration = viewModel.remoteConfig.onboardItemsFadeInDuration,
        )

        // nextEnabled is turned on after the fade starts and is set again on every resume.
        viewModel.nextEnabled.value = true
    }


}
