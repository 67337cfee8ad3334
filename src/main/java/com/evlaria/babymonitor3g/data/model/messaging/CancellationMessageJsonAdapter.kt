/*
 * Reads and writes CancellationMessage as a JSON object with the keys timeStamp and sku through
 * Moshi. fromJson accepts both keys in any order and skips unknown ones. It fails if either key is
 * missing or explicitly null. toJson writes both keys back in a fixed order.
 */
package com.evlaria.babymonitor3g.data.model.messaging

import com.squareup.moshi.internal.Util as MoshiUtil

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CancellationMessageJsonAdapter(moshi: Moshi) : JsonAdapter<CancellationMessage>() {

    private val options: JsonReader.Options = JsonReader.Options.of("timeStamp", "sku")
    /**
     * Primitive long adapter; the nullable Long local in fromJson is what lets an absent key be
     * detected.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "timeStamp")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "sku")

    override fun fromJson(reader: JsonReader): CancellationMessage {

        reader.beginObject()
        // Null after the loop can only mean the key never appeared, since a JSON null already
        // throws inside the loop.
        var timeStamp: Long? = null
        var sku: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If a key appears twice, the later value overwrites the earlier one.
                0 -> timeStamp = longAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("timeStamp", "timeStamp", reader)
                1 -> sku = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("sku", "sku", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and its value keeps the reader aligned on the next
                    // key, even for nested values.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Missing keys are checked only after endObject, so the whole object has been consumed
        // before this error is raised.
        if(timeStamp == null)
            throw MoshiUtil.missingProperty("timeStamp", "timeStamp", reader)
        if(sku == null)
            throw MoshiUtil.missingProperty("sku", "sku", reader)

        return CancellationMessage(
            timeStamp = timeStamp,
            sku = sku
        )
    }

    override fun toJson(writer: JsonWriter, cancellationMessage: CancellationMessage?) {
        if (cancellationMessage == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("timeStamp")
        longAdapter.toJson(
            writer,
            cancellationMessage.timeStamp
        )
        writer.name("sku")
        stringAdapter.toJson(
            writer,
            cancellationMessage.sku
        )
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "CancellationMessage" + ")"
    }

}
