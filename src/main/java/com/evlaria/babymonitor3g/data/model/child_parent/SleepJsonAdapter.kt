/*
 * Converts Sleep objects to and from JSON with keys "s" for startTime and "e" for endTime, both
 * nullable longs. Reading records which keys it has seen in a bit mask. It then uses the plain
 * constructor or a cached reflective one that fills in defaults for parameters whose bits are
 * still set.
 */
package com.evlaria.babymonitor3g.data.model.child_parent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SleepJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Sleep>() {
    private val options: JsonReader.Options = JsonReader.Options.of("s", "e")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.java,
            emptySet(), "startTime")

    @Volatile
    private var constructorRef: Constructor<Sleep>? = null

    /**
     * Capacity 27 is the length of "GeneratedJsonAdapter(Sleep)": 21 + 5 + 1.
     */
    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Sleep").append(')')
    }

    override fun fromJson(reader: JsonReader): Sleep {
        var startTime: Long? = null
        var endTime: Long? = null
        // Bit 0 is the leading String parameter, which no key fills, so it stays set; "s" clears
        // bit 1 and "e" clears bit 2.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    startTime = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                1 -> {
                    endTime = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffff9 means bits 1 and 2 were cleared, so both keys appeared, possibly with null
        // values, and only the String parameter takes its default.
        if (mask0 == 0xfffffff9.toInt()) {
            return Sleep(
                    startTime = startTime,
                    endTime = endTime
            )
        }
        // Otherwise go through the synthetic constructor that fills in the defaulted parameters
        val localConstructorRef = this.constructorRef ?: Sleep::class.java.getDeclaredConstructor(String::class.java, Long::class.javaObjectType, Long::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Example: {"s": 5} leaves the mask at 0xfffffffd, so endTime keeps bit 2 set and takes
        // its default. The first null stands for the String parameter and the last for the
        // default-constructor marker.
        return localConstructorRef.newInstance(null, startTime, endTime, mask0, null)
    }

    override fun toJson(writer: JsonWriter, sleep: Sleep?) {
        if (sleep == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("s")
        nullableLongAdapter.toJson(writer, sleep.startTime)
        writer.name("e")
        nullableLongAdapter.toJson(writer, sleep.endTime)
        writer.endObject()
    }
}
