/*
 * Resource ids for one subscription intro page: a title, an optional description and an image. The
 * class is Serializable, so an instance can go into a Bundle.
 */
package com.evlaria.babymonitor3g.ui.settings.subscription

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import java.io.Serializable

data class SubscriptionPageData(
    @StringRes val title: Int, @StringRes val description: Int?, @DrawableRes val image: Int
) : Serializable
