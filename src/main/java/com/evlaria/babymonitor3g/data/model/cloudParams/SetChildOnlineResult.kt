/*
 * Holds the sleep id from a set-online reply, read from the JSON key "sleep"; fromJson parses a
 * JSON value tree and throws if the result is null.
 */
package com.evlaria.babymonitor3g.data.model.cloudParams

import app.util.MoshiHolder
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SetChildOnlineResult(
    @Json(name = "sleep")
    val sleepId: String
) {
    companion object {
        fun fromJson(o: Any?): SetChildOnlineResult =
            SetChildOnlineResultJsonAdapter(MoshiHolder.moshi).fromJsonValue(o)
                ?: throw Exception("Cant parse javaClass from $o")
    }

}
