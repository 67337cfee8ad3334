/*
 * Models a cancellation message with a timestamp and an sku, and parses a JSON string into one
 * through a freshly built CancellationMessageJsonAdapter; a null string returns null without
 * parsing.
 */
package com.evlaria.babymonitor3g.data.model.messaging

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

@JsonClass(generateAdapter = true)
class CancellationMessage(
    val timeStamp: Long,
    val sku: String
) {
    companion object {
        fun deserialize(messageStr: String?, moshi: Moshi): CancellationMessage? {
            return messageStr?.let {
                val jsonAdapter = CancellationMessageJsonAdapter(moshi)
                jsonAdapter.fromJson(it)
            }
        }
    }
}
