/*
 * Converts GenerateCodeResult to and from a JSON object with one required integer field "code",
 * read and written through Moshi's Int adapter. fromJson skips unknown names and throws if code is
 * null or absent.
 */
package com.evlaria.babymonitor3g.data.model.cloudParams

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class GenerateCodeResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GenerateCodeResult>() {
    private val options: JsonReader.Options = JsonReader.Options.of("code")
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter<Int>(Int::class.java, emptySet(), "code")

    override fun toJson(writer: JsonWriter, value_: GenerateCodeResult?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        intAdapter.toJson(writer, value_.code)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): GenerateCodeResult {
        var code: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for code throws here; an absent code is caught after the loop.
                0 -> code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
                    reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For {"code":1234,"extra":true} this returns GenerateCodeResult(1234).
        return GenerateCodeResult(code = code ?: throw Util.missingProperty("code", "code", reader))
    }

    /**
     * 40 is the length of "GeneratedJsonAdapter(GenerateCodeResult)".
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("GenerateCodeResult").append(')')
    }
}
