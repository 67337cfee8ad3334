/*
 * Carries childId, roomId, isResumed and api, and turns itself into a JSON value tree through
 * ChildOnlineParamsJsonAdapter for Jsonable callers.
 */
package com.evlaria.babymonitor3g.data.model.cloudParams

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

@JsonClass(generateAdapter = true)
data class ChildOnlineParams(
    val childId: String,
    val roomId: String,
    val isResumed: Boolean,
    val api: Int
) : Jsonable {
    override fun toJson(moshi: Moshi): Any? {
        val adapter = ChildOnlineParamsJsonAdapter(moshi)
        return adapter.toJsonValue(this)
    }
}
