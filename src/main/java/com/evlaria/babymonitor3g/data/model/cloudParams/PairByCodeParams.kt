package com.evlaria.babymonitor3g.data.model.cloudParams

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

/**
 * Pairing code parameters to be passed to the cloud service
 */
@JsonClass(generateAdapter = true)
data class PairByCodeParams(
    @Json(name = "name") val userName: String,
    val code: String,
    val roomId: String?
) : Jsonable {
    /**
     * Builds a JSON value tree through the adapter, so userName goes out under the key "name".
     */
    override fun toJson(moshi: Moshi): Any? {
        return PairByCodeParamsJsonAdapter(moshi).toJsonValue(this)
    }
}
