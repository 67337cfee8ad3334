/*
 * A notice carrying a device name and a flag for leaving the room, parsed from a raw message
 * string.
 */
package com.evlaria.babymonitor3g.data.model.messaging

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

@JsonClass(generateAdapter = true)
class UnlinkedMessage(
    val deviceName: String,
    val shouldExitRoom: Boolean,
) {
    companion object {
        fun deserialize(
            data: String?,
            moshi: Moshi,
        ): UnlinkedMessage {
            // Null or empty input fails before parsing starts.
            if (data.isNullOrEmpty()) {
                throw Exception("MessageData is null or empty")
            }
            return UnlinkedMessageJsonAdapter(moshi).fromJson(data)
                ?: throw Exception("Cant deserialize message data:$data")
        }
    }
}
