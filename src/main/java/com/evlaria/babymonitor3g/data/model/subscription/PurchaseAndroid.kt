/*
 * Describes one store purchase for a device: id is transient and never serialized, the JSON key
 * "name" fills deviceName, and timeStamp defaults to an empty map.
 */
package com.evlaria.babymonitor3g.data.model.subscription

import com.evlaria.babymonitor3g.data.model.Identifiable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PurchaseAndroid(
    @Transient override var id: String? = null,
    @Json(name = "name") val deviceName: String,
    val token: String,
    val orderId: String,
    val sku: String,
    val state: Int,
    val price: Double,
    val currencyCode: String,
    val isTrial: Boolean,
    val timeStamp: Any = emptyMap<String, String>()
) : Identifiable
