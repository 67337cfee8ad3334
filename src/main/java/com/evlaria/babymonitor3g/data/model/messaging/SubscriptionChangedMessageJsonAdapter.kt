/*
 * Converts SubscriptionChangedMessage to and from a JSON object with the keys "sku", "type" and
 * "timeStamp". fromJson reads the keys in any order into nullable locals and skips unknown keys.
 * Only after the object closes does it check that all three were seen. toJson writes all three in
 * a fixed order. The type field is handled by whichever adapter the given Moshi supplies for the
 * enum.
 */
package com.evlaria.babymonitor3g.data.model.messaging

import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util as MoshiUtil
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class SubscriptionChangedMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SubscriptionChangedMessage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("sku", "type", "timeStamp")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, Util.NO_ANNOTATIONS, "sku")

    private val changeTypeAdapter: JsonAdapter<SubscriptionChangedMessage.ChangeType> =
        moshi.adapter(SubscriptionChangedMessage.ChangeType::class.java, Util.NO_ANNOTATIONS, "type")

    /**
     * Primitive long adapter: a number with a fraction, or one outside the Long range, fails when
     * read.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType!!, Util.NO_ANNOTATIONS, "timeStamp")

    override fun toString(): String = "GeneratedJsonAdapter(SubscriptionChangedMessage)"

    override fun fromJson(reader: JsonReader): SubscriptionChangedMessage {
        var sku: String? = null
        var type: SubscriptionChangedMessage.ChangeType? = null
        var timeStamp: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key simply overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> sku = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("sku", "sku", reader)
                // Moshi's built-in enum adapter rejects a name that matches no constant.
                1 -> type = changeTypeAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("type", "type", reader)
                2 -> timeStamp =
                    longAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("timeStamp", "timeStamp", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared raises a missing-property error naming both the property and
        // its JSON key.
        return SubscriptionChangedMessage(
            sku = sku ?: throw MoshiUtil.missingProperty("sku", "sku", reader),
            type = type ?: throw MoshiUtil.missingProperty("type", "type", reader),
            timeStamp = timeStamp ?: throw MoshiUtil.missingProperty("timeStamp", "timeStamp", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: SubscriptionChangedMessage?,
    ) {
        // Null values are refused unless this adapter is wrapped in nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sku")
        stringAdapter.toJson(writer, value.sku)
        writer.name("type")
        changeTypeAdapter.toJson(writer, value.type)
        writer.name("timeStamp")
        longAdapter.toJson(writer, value.timeStamp)
        writer.endObject()
    }
}
