/*
 * Onboarding page that inflates an info layout, enables the shared nextEnabled flag as soon as its
 * view is created, and fades in three info texts each time it resumes.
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

class OnboardingAwakeNotificationFragment : OnboardingBaseFragment() {
    /**
     * Assigned in onCreateView. onResume reads it, so onResume depends on the view having been
     * created first.
     */
    private lateinit var rootView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(
            LayoutIds.onboardingAwakeNotification,
            container,
            false
        )

        // Next is enabled while the view is being created, before any fade-in has started.
        viewModel.nextEnabled.value = true

        return rootView
    }

    override fun onResume() {
        super.onResume()

        val textOne = rootView.findViewById<View>(ViewIds.infoTextFirst)
        val textTwo = rootView.findViewById<View>(ViewIds.infoTextSecond)
        val textLast = rootView.findViewById<View>(ViewIds.infoTextLast)

        // This runs on every resume, so returning to the page replays the fade. The duration comes
        // from the base viewModel's remote config.
        FadeAnimations.fadeIn(
            views = listOf(textOne, textTwo, textLast),
            duration = viewModel.remoteConfig.onboardItemsFadeInDuration,
        )
    }


}
