/*
 * Models a paired device whose name travels in JSON under the key held in nameField, while the
 * transient id stays out of serialization.
 */
package com.evlaria.babymonitor3g.data.model.pairing

import com.evlaria.babymonitor3g.data.model.Identifiable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Device(@Transient override var id: String? = null,
                  @Json(name = nameField) val deviceName: String = "NONAME") : Identifiable {
    companion object {
        const val nameField = "name"
    }
}
