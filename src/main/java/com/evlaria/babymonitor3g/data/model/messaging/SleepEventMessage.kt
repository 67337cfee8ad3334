/*
 * Holds one sleep event sent between devices under short single-letter JSON keys, and parses a raw
 * message string into it through SleepEventMessageJsonAdapter.
 */
package com.evlaria.babymonitor3g.data.model.messaging

import com.evlaria.babymonitor3g.data.model.WithTimestamp
import com.evlaria.babymonitor3g.data.model.child_parent.EventType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

@JsonClass(generateAdapter = true)
data class SleepEventMessage(
    @Json(name = "e") val sleepEvent: String,
    @Json(name = "d") val description: String = "",
    @Json(name = "c") val childId: String,
    @Json(name = "n") val childName: String,
) : WithTimestamp() {
    /**
     * Looks up the event type from the raw sleepEvent string on every call.
     */
    fun getEventType() = EventType.get(sleepEvent)

    companion object {
        fun deserialize(
            data: String?,
            moshi: Moshi,
        ): SleepEventMessage {
            // Null or empty input fails here, before any parsing is tried.
            if (data.isNullOrEmpty()) {
                throw Exception("MessageData is null or empty")
            }
            return SleepEventMessageJsonAdapter(moshi).fromJson(data)
                ?: throw Exception("Cant deserialize data:$data")
        }
    }
}
