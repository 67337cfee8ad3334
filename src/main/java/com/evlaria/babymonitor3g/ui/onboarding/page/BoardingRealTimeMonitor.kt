/*
 * Static onboarding page that gives BoardingBaseFragment a two-text binding and a picture id and
 * adds no behaviour of its own.
 */
package com.evlaria.babymonitor3g.ui.onboarding.page

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.TwoTextBinding
import app.res.DrawableRes2
import com.evlaria.babymonitor3g.ui.onboarding.BoardingBaseFragment

private typealias BoardingRealTimeMonitorBindingOld =
        TwoTextBinding

class BoardingRealTimeMonitor : BoardingBaseFragment<BoardingRealTimeMonitorBindingOld>() {
    private val scale = 0.2f

    override fun getPictureResId(): Int {
        return DrawableRes2.boardingRealTimeMonitor
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): BoardingRealTimeMonitorBindingOld {
        // The view is inflated unattached, leaving placement in container to the caller.
        return BoardingRealTimeMonitorBindingOld.inflate(inflater, container, false)
    }

}
