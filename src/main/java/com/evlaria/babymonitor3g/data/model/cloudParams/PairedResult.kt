/*
 * Holds a pairing reply read from a JSON value tree; the JSON key "name" fills deviceName.
 */
package com.evlaria.babymonitor3g.data.model.cloudParams

import app.util.MoshiHolder
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PairedResult(
    val roomId: String =  "",
    @Json(name = "name")
    val deviceName: String = "",
    val childId: String? = null
) {
    companion object {
        fun fromJson(o: Any?): PairedResult =
            PairedResultJsonAdapter(MoshiHolder.moshi).fromJsonValue(o) ?.also {
                // Defaults let a reply without roomId or name still parse, so emptiness is checked
                // here; either one being empty throws, as does a null parse result.
                if(it.deviceName.isEmpty() || it.roomId.isEmpty())
                    throw Exception("Cant deserialize data:$o ")
            } ?: throw Exception("Cant deserialize data:$o ")
    }
}
