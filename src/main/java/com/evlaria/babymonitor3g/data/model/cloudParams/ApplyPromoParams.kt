/*
 * Holds a room id, a promo code and a name, all required, and converts itself to a Moshi JSON
 * value tree in which promoCode goes under the key "promo".
 */
package com.evlaria.babymonitor3g.data.model.cloudParams

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

@JsonClass(generateAdapter = true)
data class ApplyPromoParams(
    val roomId: String,
    @Json(name = "promo") val promoCode: String,
    val name: String
): Jsonable{
    override fun toJson(moshi: Moshi): Any? {
        return ApplyPromoParamsJsonAdapter(moshi).toJsonValue(this)
    }
}
