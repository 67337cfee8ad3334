/*
 * Converts ApplyPromoResult to and from a JSON object holding a string "sku" and a number
 * "expire", using Moshi String and Long adapters fetched once when the adapter is built. fromJson
 * scans names against the options table and keeps each field in a nullable local. It builds the
 * result only after the object is closed, so a field that never appears fails with the reader's
 * path. toJson writes both fields in a fixed order and rejects a null value.
 */
package com.evlaria.babymonitor3g.data.model.cloudParams

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApplyPromoResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApplyPromoResult>() {
    /**
     * The index of each name here is the number the when branches in fromJson match on, so
     * reordering this list without the branches would swap fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("sku", "expire")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "sku")
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter<Long>(Long::class.java, emptySet(), "expire")

    override fun toJson(writer: JsonWriter, value_: ApplyPromoResult?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sku")
        stringAdapter.toJson(writer, value_.sku)
        writer.name("expire")
        longAdapter.toJson(writer, value_.expire)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ApplyPromoResult {
        var sku: String? = null
        var expire: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for sku throws at once rather than counting as absent.
                0 -> sku = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sku", "sku",
                    reader)
                1 -> expire = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expire",
                        "expire", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The name and its value are both skipped so the reader lands on the next
                    // name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If a name appears twice, the last value read wins.
        return ApplyPromoResult(
            sku = sku ?: throw Util.missingProperty("sku", "sku", reader),
            expire = expire ?: throw Util.missingProperty("expire", "expire", reader)
        )
    }

    /**
     * Capacity 38 is exactly the length of "GeneratedJsonAdapter(ApplyPromoResult)": 21 + 16 + 1.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("ApplyPromoResult").append(')')
    }
}
