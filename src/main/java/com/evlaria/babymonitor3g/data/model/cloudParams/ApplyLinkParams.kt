/*
 * Holds a shared-link id, a user name and optional room and child fields, and turns itself into a
 * Moshi JSON value tree in which the first two sit under the keys sharedId and name.
 */
package com.evlaria.babymonitor3g.data.model.cloudParams

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

@JsonClass(generateAdapter = true)
data class ApplyLinkParams(
        @Json(name = "sharedId") val sharedLinkId: String,
        @Json(name = "name") val userName: String,
        val roomId: String?,
        val childId: String?,
        val childName: String?) : Jsonable{
    override fun toJson(moshi: Moshi): Any? {
        return ApplyLinkParamsJsonAdapter(moshi).toJsonValue(this)
    }
}
