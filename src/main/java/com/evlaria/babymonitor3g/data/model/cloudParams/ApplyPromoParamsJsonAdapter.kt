/*
 * Reads and writes ApplyPromoParams as a JSON object with keys roomId, promo and name, all three
 * required strings. Reading rejects an explicit null as soon as it is read, and rejects an absent
 * key once the object ends. Writing always emits all three keys in that order.
 */
package com.evlaria.babymonitor3g.data.model.cloudParams

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApplyPromoParamsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApplyPromoParams>() {
    private val options: JsonReader.Options = JsonReader.Options.of("roomId", "promo", "name")

    /**
     * A single non-null String adapter serves all three properties.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "roomId")

    /**
     * Capacity 38 is the length of "GeneratedJsonAdapter(ApplyPromoParams)": 21 + 16 + 1.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("ApplyPromoParams").append(')')
    }

    override fun fromJson(reader: JsonReader): ApplyPromoParams {
        var roomId: String? = null
        var promoCode: String? = null
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> roomId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("roomId",
                        "roomId", reader)
                // The property promoCode travels under the key "promo", and error messages name
                // both.
                1 -> promoCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("promoCode",
                        "promo", reader)
                2 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)
            }
        }
        reader.endObject()
        // Example: {"roomId":"r","name":"n"} passes the loop but throws here, since promoCode is
        // still null.
        return ApplyPromoParams(
                roomId = roomId ?: throw Util.missingProperty("roomId", "roomId", reader),
                promoCode = promoCode ?: throw Util.missingProperty("promoCode", "promo", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader)
        )
    }

    override fun toJson(writer: JsonWriter, params: ApplyPromoParams?) {
        if (params == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("roomId")
        stringAdapter.toJson(writer, params.roomId)
        writer.name("promo")
        stringAdapter.toJson(writer, params.promoCode)
        writer.name("name")
        stringAdapter.toJson(writer, params.name)
        writer.endObject()
    }
}
