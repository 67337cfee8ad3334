/*
 * Holds the linking details exchanged between two devices and turns them into JSON and back
 * through the generated adapter. deserialize throws on null or empty input instead of returning a
 * value.
 */
package com.evlaria.babymonitor3g.data.model.messaging

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

/**
 * Every field has a default, so JSON that lacks a key still builds an instance. A timeStamp left
 * at 0 makes isOutDated true at any current time.
 */
@JsonClass(generateAdapter = true)
data class LinkedMessage(
    val roomId: String = "",
    val roomOwner: String = "",
    val otherId: String = "",
    val otherName: String = "",
    val childId: String? = null,
    val linkId: String? = null,
    val fromQr: Boolean = false,
    val timeStamp: Long = 0) {

    fun serialize(moshi: Moshi): String = LinkedMessageJsonAdapter(moshi).toJson(this)

    // Outdated once older than 15 minutes
    fun isOutDated() = System.currentTimeMillis() - 900000 > timeStamp

    companion object {
        fun deserialize(jsonString: String?, moshi: Moshi) : LinkedMessage {
            // Checked before parsing, so a missing payload fails with its own message rather than
            // a parser error.
            if (jsonString == null || jsonString.isEmpty())
                throw Exception("Cant deserialize empty or null SharedMessage")

            return LinkedMessageJsonAdapter(moshi).fromJson(jsonString)
                ?: throw Exception("Cant deserialize SharedMessage:$jsonString")
        }
    }
}
