/*
 * Reads and writes ChildBattery JSON with the keys "s", "l" and "lastTime". fromJson walks the
 * object once, keeps each known key's value in a local and clears one mask bit for each key it
 * sees, skipping any unknown key. When all three keys appear it calls the primary constructor.
 * Otherwise it calls ChildBattery's defaults constructor, looked up by reflection once and cached,
 * and passes the mask so that missing properties take their declared defaults. toJson always
 * writes all three keys.
 */
package com.evlaria.babymonitor3g.data.model.child_parent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ChildBatteryJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChildBattery>() {

    /**
     * The position in this list is what selectName returns: 0 for "s", 1 for "l", 2 for
     * "lastTime", and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("s", "l", "lastTime")

    private val statusAdapter: JsonAdapter<ChildBattery.Status> =
        moshi.adapter(ChildBattery.Status::class.java, emptySet(), "status")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "level")

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "lastTime")

    /**
     * Volatile so that a constructor looked up by one thread is seen by other threads; a race
     * between threads only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ChildBattery>? = null

    override fun fromJson(reader: JsonReader): ChildBattery? {
        var status: ChildBattery.Status? = null
        var level: Int? = 0
        var lastTime: Long? = null
        // Each cleared bit marks a property read from the JSON; set bits take the default value
        var mask: Int = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    status = statusAdapter.fromJson(reader)
                    // A JSON null for "s" or "l" throws, because both properties are non-nullable;
                    // "lastTime" accepts null.
                    if (status == null) {
                        throw Util.unexpectedNull("status", "s", reader)
                    }
                    mask = mask and 1.inv()
                }
                1 -> {
                    level = intAdapter.fromJson(reader)
                    if (level == null) {
                        throw Util.unexpectedNull("level", "l", reader)
                    }
                    mask = mask and 2.inv()
                }
                2 -> {
                    lastTime = nullableLongAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
            }
        }
        reader.endObject()
        // -1 has every bit set, and clearing bits 1, 2 and 4 leaves -8, meaning all three keys
        // were read. For example, if only "s" and "l" are present, the mask is -1 & ~1 & ~2 = -4,
        // so the defaults path runs and lastTime falls back to null.
        if (mask == -8) {
            return ChildBattery(status!!, level!!, lastTime)
        }
        var localConstructor = constructorRef
        if (localConstructor == null) {
            localConstructor = ChildBattery::class.java
                .getDeclaredConstructor(
                    ChildBattery.Status::class.java,
                    Int::class.javaPrimitiveType,
                    Long::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
            this.constructorRef = localConstructor
        }
        return localConstructor.newInstance(status, level, lastTime, mask, null)
    }

    override fun toJson(writer: JsonWriter, battery: ChildBattery?) {
        if (battery == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("s")
        statusAdapter.toJson(writer, battery.status)
        writer.name("l")
        intAdapter.toJson(writer, battery.level)
        writer.name(ChildBattery.lastTimeFieldName)
        nullableLongAdapter.toJson(writer, battery.lastTime)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(34) {
            append("GeneratedJsonAdapter(")
            append("ChildBattery")
            append(')')
        }
    }
}
