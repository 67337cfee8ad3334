/*
 * Builds the three plan buttons of a subscription screen from billing product details.
 * getTripleButtonsData uses the remote config's basic subscription group to pick three products,
 * computes the savings of the second and third against the first, and wraps each in a
 * ButtonSubscribeData tagged with a button slot. createButton then turns one data object into a
 * concrete button widget chosen by that group's type, so both calls read
 * remoteConfig.basicSubscriptionGroup.
 */
package com.evlaria.babymonitor3g.data.model.subscription

import android.content.Context
import androidx.annotation.IdRes
import app.billing.pricing.SkuGroup
import app.billing.pricing.getSavingsPercent
import res.ViewIds
import com.android.billingclient.api.ProductDetails
import com.evlaria.babymonitor3g.ui.widget.MonthDownButton
import com.evlaria.babymonitor3g.ui.widget.SecondPlanButton
import com.evlaria.babymonitor3g.ui.widget.SubscriptionButton2
import remoteconfig.RemoteConfigManager

data class ButtonSubscribeData(
    val number: Number,
    val productDetails: ProductDetails,
    val oldProductDetails: ProductDetails? = null,
    var percent: Int? = null
) {

    /**
     * Each constant carries the view id of the button slot it fills.
     */
    enum class Number(@IdRes val id: Int) {
        FIRST(ViewIds.firstPlanButton),
        SECOND(ViewIds.secondPlanButton),
        THIRD(ViewIds.thirdPlanButton)
    }

    companion object {
        fun getTripleButtonsData(
            listOfSkuDetails: List<ProductDetails>,
            remoteConfig: RemoteConfigManager
        ): Triple<ButtonSubscribeData, ButtonSubscribeData, ButtonSubscribeData>? {
            // If pickTriple finds no triple in the list, the whole method returns null, so callers
            // get no buttons instead of a partial set.
            val (basic, second, third) = remoteConfig.basicSubscriptionGroup.pickTriple(
                listOfSkuDetails
            ) ?: return null

            // Savings of the second and third plans relative to the first one
            val secondPercent = second.getSavingsPercent(basic)
            val thirdPercent = third.getSavingsPercent(basic)

            // The first two buttons use their own product as oldProductDetails, while the third
            // button uses the second product.
            return Triple(
                ButtonSubscribeData(Number.FIRST, basic, basic),
                ButtonSubscribeData(Number.SECOND, second, second),
                ButtonSubscribeData(Number.THIRD, third, second)
            ).apply {
                // Inside apply, this is the Triple, so second and third refer to its button
                // components and not to the local products.
                this.second.percent = secondPercent
                this.third.percent = thirdPercent
            }
        }
    }

    /**
     * Every SkuGroup.Type except WMY yields a MonthDownButton, and because the when is exhaustive,
     * a new enum value will not compile until it is mapped here.
     */
    fun createButton(context: Context, remoteConfig: RemoteConfigManager): SubscriptionButton2 = when (remoteConfig.basicSubscriptionGroup.type) {
        SkuGroup.Type.WMY -> SecondPlanButton(context = context, data = this)
        SkuGroup.Type.M3YY,
        SkuGroup.Type.MYY,
        SkuGroup.Type.WYY,
        SkuGroup.Type.W3MY -> MonthDownButton(context, data = this)
    }
}
