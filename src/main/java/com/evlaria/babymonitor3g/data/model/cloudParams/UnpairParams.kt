/*
 * Carries the user name, other id, room id and unpair type for an unpair request, and converts
 * itself to a Moshi JSON value tree through its adapter.
 */
package com.evlaria.babymonitor3g.data.model.cloudParams

import com.evlaria.babymonitor3g.data.model.pairing.UnpairType
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

@JsonClass(generateAdapter = true)
class UnpairParams(
    val userName: String,
    val otherId: String,
    val roomId: String,
    val type: UnpairType
) : Jsonable {
    override fun toJson(moshi: Moshi): Any? =  UnpairParamsJsonAdapter(moshi).toJsonValue(this)
}
