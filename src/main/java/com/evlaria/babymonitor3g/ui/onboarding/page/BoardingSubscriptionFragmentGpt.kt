/*
 * Static onboarding page that gives BoardingBaseFragment a two-text binding and the subscription
 * picture and adds no behaviour.
 */
package com.evlaria.babymonitor3g.ui.onboarding.page

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.TwoTextBinding
import app.res.DrawableRes2
import com.evlaria.babymonitor3g.ui.onboarding.BoardingBaseFragment

private typealias BoardingSubscriptionFragmentGptBindingOld =
        TwoTextBinding

class BoardingSubscriptionFragmentGpt : BoardingBaseFragment<BoardingSubscriptionFragmentGptBindingOld>() {
    override fun getPictureResId(): Int {
        return DrawableRes2.boardingSubscription
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): BoardingSubscriptionFragmentGptBindingOld {
        // The binding is inflated unattached, so container only supplies layout parameters.
        return BoardingSubscriptionFragmentGptBindingOld.inflate(inflater, container, false)
    }
}
