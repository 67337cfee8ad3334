/*
 * Reads and writes Ice as a JSON object with the keys sdpMLineIndex, sdpMid and sdp, and never
 * touches id. fromJson records in a bit mask which keys appeared. It uses the plain constructor
 * when all three did, and otherwise a reflected defaults constructor that fills the rest with
 * their declared defaults.
 */
package com.evlaria.babymonitor3g.data.model.webRtc

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class IceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Ice>() {
    /**
     * selectName returns a position in this list, so the when branches below depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("sdpMLineIndex", "sdpMid", "sdp")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
            emptySet(), "sdpMLineIndex")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(String::class.java, emptySet(), "sdpMid")

    /**
     * Cached after the first reflective lookup; volatile so a reference stored by one thread is
     * seen by others.
     */
    @Volatile
    private var constructorRef: Constructor<Ice>? = null

    override fun toString(): String = buildString(25) {
        append("GeneratedJsonAdapter(").append("Ice").append(')') }

    override fun fromJson(reader: JsonReader): Ice {
        var result0: Int? = null
        var result1: String? = null
        var result2: String? = null
        // Bit i stands for constructor parameter i, with id as bit 0. A set bit asks for that
        // parameter's default, and reading a key clears its bit even when the value is JSON null.
        var constructorMask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            val index0 = reader.selectName(options)
            // Unknown keys are skipped together with their values.
            if (index0 == -1) {
                reader.skipName()
                reader.skipValue()
            } else when (index0) {
                0 -> {
                    result0 = nullableIntAdapter.fromJson(reader)
                    constructorMask = constructorMask and 2.inv() // 0b11111111_11111101
                }

                1 -> {
                    result1 = nullableStringAdapter.fromJson(reader)
                    constructorMask = constructorMask and 4.inv() // 0b11111111_11111011
                }

                2 -> {
                    result2 = nullableStringAdapter.fromJson(reader)
                    constructorMask = constructorMask and 8.inv() // 0b11111111_11110111
                }
            }
        }
        reader.endObject()
        // 0xfffffff1 means bits 1 to 3 were cleared, so only id still needs its default. Example:
        // input with only sdp gives 0xfffffff7, which takes the reflected path and defaults
        // sdpMLineIndex and sdpMid to null.
        return if (constructorMask == 0xfffffff1.toInt()) {
            Ice(
                sdpMLineIndex = result0,
                sdpMid = result1,
                sdp = result2
            )
        }
        else {
            val localConstructor = this.constructorRef ?: Ice::class.java.getDeclaredConstructor(String::class.java, Int::class.javaObjectType, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // Slot 0 is id, left null; slot 4 carries the mask and slot 5 the constructor marker.
            val `arguments` = arrayOfNulls<Any?>(6)
            `arguments`[0] = null
            `arguments`[1] = result0
            `arguments`[2] = result1
            `arguments`[3] = result2
            `arguments`[4] = constructorMask
            `arguments`[5] = null
            localConstructor.newInstance(*`arguments`)
        }
    }

    override fun toJson(writer: JsonWriter, value: Ice?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sdpMLineIndex")
        nullableIntAdapter.toJson(writer, value.sdpMLineIndex)
        writer.name("sdpMid")
        nullableStringAdapter.toJson(writer, value.sdpMid)
        writer.name("sdp")
        nullableStringAdapter.toJson(writer, value.sdp)
        writer.endObject()
    }
}
