/*
 * An onboarding page for real-time monitoring that only supplies its layout and header image to
 * BoardingBaseFragment.
 */
package com.evlaria.babymonitor3g.ui.onboarding

import com.evlaria.babymonitor3g.R

class BoardingRealTimeMonitor : BoardingBaseFragment() {
    private val threshold = 0.2F

    override fun getLayoutRes() = R.layout.layout_bottom_boarding_realtime

    override fun getHeaderImageRes() = R.drawable.boarding_realtime

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
