/*
 * Shows the awake notification page. On every resume it fades in the title and two info views,
 * using a duration read from the shared view model's remote config, then sets the shared
 * nextEnabled value to true.
 */
package com.evlaria.babymonitor3g.ui.onboarding.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evlaria.babymonitor3g.ui.onboarding.OnboardingBaseFragment
import res.ViewIds
import res.LayoutIds
import animation.FadeAnimations

class AwakeNotificationVersion2Fragment : OnboardingBaseFragment() {

    private lateinit var rootView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(LayoutIds.awakeNotification, container, false)
        return rootView
    }

    /**
     * This runs on each resume, so the fade repeats whenever the page comes back to the front.
     */
    override fun onResume() {
        super.onResume()
        val titleView = rootView.findViewById<View>(ViewIds.awakeTitle)
        val infoView = rootView.findViewById<View>(ViewIds.awakeInfo)
        val infoView2 = rootView.findViewById<View>(ViewIds.awakeInfo2)

        FadeAnimations.fadeIn(listOf(titleView, infoView, infoView2), viewModel.remoteConfig.onboardItemsFadeInDuration)
        viewModel.nextEnabled.value = true
    }
}
