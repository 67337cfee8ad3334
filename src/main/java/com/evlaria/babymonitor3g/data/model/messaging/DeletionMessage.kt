/*
 * Holds a deletedBy and a roomId string, and parses a JSON string into one through a
 * DeletionMessageJsonAdapter built on each call; a null string returns null without parsing.
 */
package com.evlaria.babymonitor3g.data.model.messaging

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

@JsonClass(generateAdapter = true)
data class DeletionMessage(
    val deletedBy: String,
    val roomId: String
) {
    companion object {
        fun deserialize(messageStr: String?, moshi: Moshi): DeletionMessage? {
            return messageStr?.let {
                val jsonAdapter = DeletionMessageJsonAdapter(moshi)
                jsonAdapter.fromJson(it)
            }
        }
    }
}
