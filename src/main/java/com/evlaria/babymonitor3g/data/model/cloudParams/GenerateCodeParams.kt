/*
 * Holds the parameters for a code request (room, name, token, platform) and serialises itself into
 * a JSON value tree through GenerateCodeParamsJsonAdapter.
 */
package com.evlaria.babymonitor3g.data.model.cloudParams

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

@JsonClass(generateAdapter = true)
class GenerateCodeParams(
    roomId: String?,
    val name: String,
    val token: String,
    val platform: String = "ANDROID"
) : Jsonable {
    /**
     * An empty roomId is stored as null, so "" is written to JSON as null.
     */
    val roomId: String? = if (roomId.isNullOrEmpty()) null else roomId

    override fun toJson(moshi: Moshi): Any? {
        val adapter = GenerateCodeParamsJsonAdapter(moshi)
        return adapter.toJsonValue(this)
    }
}
