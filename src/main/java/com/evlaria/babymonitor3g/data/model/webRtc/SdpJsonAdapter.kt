/*
 * Reads and writes Sdp as a JSON object with keys senderUuid, type, description and sessionId.
 * Every parameter has a default, so each key read clears one mask bit. If all four keys appear,
 * the plain constructor runs; otherwise a reflected defaults constructor fills in the missing
 * ones. senderUuid may be absent but never JSON null.
 */
package com.evlaria.babymonitor3g.data.model.webRtc

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import org.webrtc.SessionDescription

class SdpJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Sdp>() {
    /**
     * Indices returned by selectName follow this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("senderUuid", "type", "description",
            "sessionId")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter<String>(String::class.java, emptySet(), "senderUuid")

    /**
     * type values are read and written through the adapter Moshi supplies for the
     * SessionDescription.Type enum.
     */
    private val nullableTypeAdapter: JsonAdapter<SessionDescription.Type?> =
            moshi.adapter<SessionDescription.Type?>(SessionDescription.Type::class.java, emptySet(), "type")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(String::class.java, emptySet(), "description")

    /**
     * Cached after the first reflective lookup; volatile so other threads see it.
     */
    @Volatile
    private var constructorRef: Constructor<Sdp>? = null

    override fun toString(): String = buildString(25) {
        append("GeneratedJsonAdapter(").append("Sdp").append(')') }

    override fun fromJson(reader: JsonReader): Sdp {
        var result0: String? = null
        var result1: SessionDescription.Type? = null
        var result2: String? = null
        var result3: String? = null
        // Bits 0 to 3 stand for senderUuid, type, description and sessionId; a set bit asks the
        // defaults constructor for that parameter's default.
        var constructorMask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            val index0 = reader.selectName(options)
            if (index0 == -1) {
                reader.skipName()
                reader.skipValue()
            } else when (index0) {
                0 -> {
                    result0 = stringAdapter.fromJson(reader)
                    // An explicit null is rejected even though the property has a default; only an
                    // absent key falls back to the empty string.
                    if (result0 == null) {
                        throw Util.unexpectedNull("senderUuid", "senderUuid", reader)
                    }
                    constructorMask = constructorMask and 0xfffffffe.toInt()
                }
                1 -> {
                    result1 = nullableTypeAdapter.fromJson(reader)
                    constructorMask = constructorMask and 2.inv() // 0b11111111_11111101
                }
                2 -> {
                    result2 = nullableStringAdapter.fromJson(reader)
                    constructorMask = constructorMask and 4.inv() // 0b11111111_11111011
                }
                3 -> {
                    result3 = nullableStringAdapter.fromJson(reader)
                    constructorMask = constructorMask and 8.inv() // 0b11111111_11110111
                }
            }
        }
        reader.endObject()
        // 0xfffffff0 means all four keys were read, so result0 is non-null here. Example: input
        // with the other three keys but no senderUuid leaves the mask at 0xfffffff1. The reflected
        // path then gives senderUuid the empty string, and isCorrect later returns false.
        return if (constructorMask == 0xfffffff0.toInt()) {
            Sdp(
                    senderUuid = result0!!,
                    type = result1,
                    description = result2,
                    sessionId = result3
            )
        }
        else {
            val localConstructor = this.constructorRef ?: Sdp::class.java.getDeclaredConstructor(String::class.java, SessionDescription.Type::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also {
                        this.constructorRef = it
                    }
            // result0 may be null here; with bit 0 set, the constructor uses the default instead.
            localConstructor.newInstance(
            result0,
                    result1,
                    result2,
                    result3,
                    constructorMask,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: Sdp?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("senderUuid")
        stringAdapter.toJson(writer, value.senderUuid)
        writer.name("type")
        nullableTypeAdapter.toJson(writer, value.type)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("sessionId")
        nullableStringAdapter.toJson(writer, value.sessionId)
        writer.endObject()
    }
}
