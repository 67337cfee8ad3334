/*
 * Purchase tokens, trialDays, sku, period and time map, all defaulting to empty or zero.
 */
package com.evlaria.babymonitor3g.data.model.subscription

data class PurchaseAnalytics(
    val messageToken: String="",
    val purchaseToken: String = "",
    val trialDays: Int = 0,
    val sku: String = "",
    val period: String = "",
    val time: Map<String, String> = emptyMap()
)
