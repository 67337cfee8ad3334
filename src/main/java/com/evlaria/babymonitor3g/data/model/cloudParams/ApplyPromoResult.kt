/*
 * Holds an sku string and an expire long, parsed from a JSON value tree with the shared Moshi
 * instance in MoshiHolder.
 */
package com.evlaria.babymonitor3g.data.model.cloudParams

import com.squareup.moshi.JsonClass
import app.util.MoshiHolder

@JsonClass(generateAdapter = true)
data class ApplyPromoResult constructor(val sku: String, val expire: Long) {
    companion object {
            /**
             * If the adapter yields null, a plain Exception quoting the input is thrown instead of
             * returning null.
             */
            fun fromJson(json: Any?): ApplyPromoResult {
            return ApplyPromoResultJsonAdapter(MoshiHolder.moshi).fromJsonValue(json)
                    ?: throw Exception("Cant parse to javaClass from $json")
        }
    }
}
