/*
 * Converts SleepEvent objects to and from compact JSON objects with single-letter keys, using one
 * Moshi adapter per field type obtained when the adapter is built. Reading collects each field
 * into a local and records which keys were seen in a bit mask. It then builds the object through
 * the plain constructor when every key appeared, or through a cached reflective constructor that
 * receives the mask so unseen parameters take their defaults. Writing emits every field in a fixed
 * key order.
 */
package com.evlaria.babymonitor3g.data.model.child_parent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SleepEventJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SleepEvent>() {
    /**
     * A key's position in this list is the index that selectName returns and that the when
     * branches below test, so reordering it changes which field each key fills.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("e", "d", "l", "u", "s", "t")

    private val eventTypeAdapter: JsonAdapter<EventType> = moshi.adapter(EventType::class.java,
            emptySet(), "eventType")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "description")

    private val anyAdapter: JsonAdapter<Any> = moshi.adapter(Any::class.java, emptySet(),
            "timeStamp")

    /**
     * Filled the first time a reflective build is needed and reused afterwards; concurrent first
     * calls may each look it up, and the last write stands.
     */
    @Volatile
    private var constructorRef: Constructor<SleepEvent>? = null

    /**
     * Capacity 32 is the length of "GeneratedJsonAdapter(SleepEvent)": 21 + 10 + 1.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("SleepEvent").append(')')
    }

    override fun fromJson(reader: JsonReader): SleepEvent {
        var eventType: EventType? = null
        var description: String? = null
        var audioUri: String? = null
        var audioStorage: String? = null
        var additionalLink: String? = null
        var timeStamp: Any? = null
        // Each bit stands for one constructor parameter by position and starts set; reading a key
        // clears its bit (e bit 0, d bit 1, l bit 3, u bit 4, s bit 5, t bit 6). Bit 2 belongs to
        // the third parameter, which no key fills, so it always stays set.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped along with their values, so extra fields never make
                    // parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null for "e" throws a JsonDataException, while a missing "e"
                    // only leaves bit 0 set.
                    eventType = eventTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eventType",
                            "e", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // A present key with a null value still clears its bit, so the explicit null
                    // replaces the parameter's default. If a key repeats, its last value wins.
                    description = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    additionalLink = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                3 -> {
                    audioUri = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                4 -> {
                    audioStorage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                5 -> {
                    timeStamp = anyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeStamp",
                            "t", reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffff84 is the mask with bits 0, 1, 3, 4, 5 and 6 cleared, meaning all six keys were
        // read. The casts then see non-null values, and only the third parameter takes its
        // default.
        if (mask0 == 0xffffff84.toInt()) {
            return SleepEvent(
                    eventType = eventType as EventType,
                    description = description,
                    additionalLink = additionalLink,
                    audioUri = audioUri,
                    audioStorage = audioStorage,
                    timeStamp = timeStamp as Any
            )
        }
        // Otherwise go through the synthetic constructor that fills in the defaulted parameters
        val localConstructorRef = this.constructorRef ?: SleepEvent::class.java.getDeclaredConstructor(EventType::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Any::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Example: JSON with only "e" and "t" leaves the mask at 0xffffffbe, so this path runs
        // with bits 1 through 5 set and those parameters take their defaults. The final null fills
        // the default-constructor marker parameter.
        return localConstructorRef.newInstance(eventType, description, null, additionalLink, audioUri,
                audioStorage, timeStamp, mask0, null)
    }

    /**
     * Writes all six keys in the order e, d, l, u, s, t, even when values are null. The third
     * constructor parameter has no key and is never written, so after a round trip it comes back
     * only as its default.
     */
    override fun toJson(writer: JsonWriter, sleep: SleepEvent?) {
        if (sleep == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("e")
        eventTypeAdapter.toJson(writer, sleep.eventType)
        writer.name("d")
        nullableStringAdapter.toJson(writer, sleep.description)
        writer.name("l")
        nullableStringAdapter.toJson(writer, sleep.additionalLink)
        writer.name("u")
        nullableStringAdapter.toJson(writer, sleep.audioUri)
        writer.name("s")
        nullableStringAdapter.toJson(writer, sleep.audioStorage)
        writer.name("t")
        anyAdapter.toJson(writer, sleep.timeStamp)
        writer.endObject()
    }
}
