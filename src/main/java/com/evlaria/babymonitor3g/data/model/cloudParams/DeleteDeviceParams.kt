/*
 * Carries a device's deviceId and name and serialises itself into a JSON value tree through
 * DeleteDeviceParamsJsonAdapter.
 */
package com.evlaria.babymonitor3g.data.model.cloudParams

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

@JsonClass(generateAdapter = true)
data class DeleteDeviceParams(
    val deviceId: String,
    val name: String
) : Jsonable {
    override fun toJson(moshi: Moshi): Any? {
        val adapter = DeleteDeviceParamsJsonAdapter(moshi)
        return adapter.toJsonValue(this)
    }
}
