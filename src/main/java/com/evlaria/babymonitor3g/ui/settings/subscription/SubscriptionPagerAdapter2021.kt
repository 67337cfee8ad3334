/*
 * Builds the same five pages as SubscriptionPagerAdapter, with the same titles, descriptions and
 * order but the 2021 images. Every page is created as SubscriptionPageFragment2021, with no config
 * check.
 */
package com.evlaria.babymonitor3g.ui.settings.subscription

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.res.DrawableRes2
import app.res.ResourceIds

class SubscriptionPagerAdapter2021(fa: FragmentActivity) : FragmentStateAdapter(fa) {

    companion object {
        /**
         * This lazily built list is separate from the one in SubscriptionPagerAdapter, so a change
         * to the page order or count there does not reach this one.
         */
        private val pages = lazy {
            listOf(
                SubscriptionPageData(
                    ResourceIds.subscriptionFirstPageTitle,
                    ResourceIds.subscriptionFirstPageDescription,
                    DrawableRes2.subscription2021FirstPageImage
                ),
                SubscriptionPageData(
                    ResourceIds.subscriptionSecondPageTitle,
                    ResourceIds.subscriptionSecondPageDescription,
                    DrawableRes2.subscription2021SecondPageImage
                ),
                SubscriptionPageData(
                    ResourceIds.subscriptionThirdPageTitle,
                    ResourceIds.subscriptionSharedPageDescription,
                    DrawableRes2.subscription2021ThirdPageImage
                ),
                SubscriptionPageData(
                    ResourceIds.subscriptionFourthPageTitle,
                    null,
                    DrawableRes2.subscription2021FourthPageImage
                ),
                SubscriptionPageData(
                    ResourceIds.subscriptionFifthPageTitle,
                    ResourceIds.subscriptionSharedPageDescription,
                    DrawableRes2.subscription2021FifthPageImage
                )
            )
        }

        val pageList: List<SubscriptionPageData>
            get() = pages.value
    }

    override fun getItemCount(): Int = pageList.count()

    /**
     * position runs from 0 up to getItemCount, so it always falls within pageList.
     */
    override fun createFragment(position: Int): Fragment =
        SubscriptionPageFragment2021.newInstance(pageList[position])

}
