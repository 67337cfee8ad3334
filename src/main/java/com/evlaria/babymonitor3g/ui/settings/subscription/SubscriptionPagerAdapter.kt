/*
 * Supplies the subscription pager's pages from a fixed list of five SubscriptionPageData entries
 * kept in the companion and shared by all instances. Each page becomes one of two fragment
 * classes, chosen per call by a remote config flag. The page data is the same for both fragment
 * classes.
 */
package com.evlaria.babymonitor3g.ui.settings.subscription

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import remoteconfig.RemoteConfigManager
import app.res.DrawableRes2
import app.res.ResourceIds

class SubscriptionPagerAdapter(
    fa: FragmentActivity,
    private val config: RemoteConfigManager
) : FragmentStateAdapter(fa) {

    companion object {
        /**
         * Built on first access and then reused. The fourth page has a null description, and the
         * third and fifth pages share one description.
         */
        private val pages = lazy {
            listOf(
                SubscriptionPageData(
                    ResourceIds.subscriptionFirstPageTitle,
                    ResourceIds.subscriptionFirstPageDescription,
                    DrawableRes2.subscriptionFirstPageImage
                ),
                SubscriptionPageData(
                    ResourceIds.subscriptionSecondPageTitle,
                    ResourceIds.subscriptionSecondPageDescription,
                    DrawableRes2.subscriptionSecondPageImage
                ),
                SubscriptionPageData(
                    ResourceIds.subscriptionThirdPageTitle,
                    ResourceIds.subscriptionSharedPageDescription,
                    DrawableRes2.subscriptionThirdPageImage
                ),
                SubscriptionPageData(
                    ResourceIds.subscriptionFourthPageTitle,
                    null,
                    DrawableRes2.subscriptionFourthPageImage
                ),
                SubscriptionPageData(
                    ResourceIds.subscriptionFifthPageTitle,
                    ResourceIds.subscriptionSharedPageDescription,
                    DrawableRes2.subscriptionFifthPageImage
                )
            )
        }

        val pageList: List<SubscriptionPageData>
            get() = pages.value
    }

    /**
     * The page count is the list size, five here. createFragment indexes the same list, so
     * positions stay within 0..4.
     */
    override fun getItemCount(): Int = pageList.count()

    /**
     * The flag is read every time a fragment is created, not once per adapter. Pages created at
     * different times could therefore use different designs if the config value changes in
     * between.
     */
    override fun createFragment(position: Int): Fragment =
        if (config.isOct2022SubscriptionDesign) {
            SubscriptionPageFragmentOct2022.newInstance(pageList[position])
        } else {
            SubscriptionPageFragment.newInstance(pageList[position])
        }
}
