/*
 * Holds a numeric code and reads it from a JSON value tree through GenerateCodeResultJsonAdapter
 * backed by the shared MoshiHolder.moshi.
 */
package com.evlaria.babymonitor3g.data.model.cloudParams

import com.squareup.moshi.JsonClass
import app.util.MoshiHolder

@JsonClass(generateAdapter = true)
data class GenerateCodeResult(val code: Int) {
    companion object {
        /**
         * A new adapter is built on each call; input that is not an object or lacks code makes the
         * adapter throw.
         */
        fun fromJson(json: Any?): GenerateCodeResult {
            val adapter = GenerateCodeResultJsonAdapter(MoshiHolder.moshi)
            val result = adapter.fromJsonValue(json)
                ?: throw Exception("Cant deserialize to ${Companion::class.java.name} from $json")

            return result
        }
    }
}
