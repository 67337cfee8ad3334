/*
 * Carries a child id and a room id, and converts itself to a Moshi JSON value tree through its
 * adapter.
 */
package com.evlaria.babymonitor3g.data.model.cloudParams

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

@JsonClass(generateAdapter = true)
data class SetChildOfflineParams(
    val childId: String,
    val roomId: String
) : Jsonable {
    override fun toJson(moshi: Moshi): Any? = SetChildOfflineParamsJsonAdapter(moshi).toJsonValue(this)
}
