/*
 * Static onboarding page that gives BoardingBaseFragment a single-text binding and the
 * subscription picture, with no logic of its own.
 */
package com.evlaria.babymonitor3g.ui.onboarding.page

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.SingleTextBinding
import app.res.DrawableRes2
import com.evlaria.babymonitor3g.ui.onboarding.BoardingBaseFragment

private typealias BoardingSubscriptionFragmentBindingOld =
        SingleTextBinding

class BoardingSubscriptionFragment : BoardingBaseFragment<BoardingSubscriptionFragmentBindingOld>() {
    override fun getPictureResId(): Int {
        return DrawableRes2.boardingSubscription
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): BoardingSubscriptionFragmentBindingOld {
        // Inflates without attaching to container, so the view is returned on its own.
        return BoardingSubscriptionFragmentBindingOld.inflate(inflater, container, false)
    }
}
