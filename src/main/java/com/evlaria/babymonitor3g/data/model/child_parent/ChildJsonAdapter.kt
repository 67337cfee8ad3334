/*
 * Converts Child objects to and from JSON with Moshi, mapping short keys such as "d", "c" and
 * "api" onto Child's properties. fromJson reads keys in any order into locals and records in a bit
 * mask which ones it saw. It then builds Child through its normal constructor when all twelve keys
 * were present, or else through Kotlin's synthetic defaults constructor, which it looks up once by
 * reflection and caches. toJson writes the same twelve keys in a fixed order. Both directions
 * share delegate adapters built once from the Moshi instance.
 */
package com.evlaria.babymonitor3g.data.model.child_parent

import com.squareup.moshi.internal.Util as MoshiUtil
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

class ChildJsonAdapter(moshi: Moshi) : JsonAdapter<Child>() {
    /**
     * The position of each key here is the index that selectName returns, so the when branches in
     * fromJson depend on this order; adding a key means adding a branch and a mask bit.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "name", "status", "d", "m", "sleep", "c", "f", "i", "n", "back", "api",
        "lost"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "childName"
    )

    private val statusAdapter: JsonAdapter<Child.Status> = moshi.adapter(
        Child.Status::class.java, emptySet(), "status"
    )

    /**
     * One String? adapter serves all four optional string keys: d, m, sleep and i.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "deviceId"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java, emptySet(),
        "useFrontCamera"
    )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType, emptySet(),
        "useFlashLight"
    )

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, emptySet(),
        "noiseLevel"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java, emptySet(), "apiVersion"
    )

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType, emptySet(), "lost"
    )

    @Volatile
    private var constructorRef: Constructor<Child>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(Child)"
    }

    override fun fromJson(reader: JsonReader): Child? {
        var childName: String? = null
        var status: Child.Status? = null
        var deviceId: String? = null
        var nickname: String? = null
        var currentSleepActivityId: String? = null
        var useFrontCamera: Boolean? = false
        var useFlashLight: Boolean? = null
        var imageUri: String? = null
        var noiseLevel: Int? = null
        var appInBackground: Boolean? = null
        var apiVersion: Int? = 0
        var lost: Long? = null
        // Starts with every bit set, and reading key k clears bit k+1, so name clears 2 and lost
        // clears 0x1000. A bit still set tells the defaults constructor to use Child's own default
        // for that parameter.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    childName = stringAdapter.fromJson(reader)
                    // The non-null adapters can still return null for a JSON null, and such a
                    // value is rejected with an error naming both the property and its JSON key.
                    if (childName == null) {
                        throw MoshiUtil.unexpectedNull("childName", "name", reader)
                    }
                    mask0 = mask0 and 2.inv()
                }
                1 -> {
                    status = statusAdapter.fromJson(reader)
                    if (status == null) {
                        throw MoshiUtil.unexpectedNull("status", "status", reader)
                    }
                    mask0 = mask0 and 4.inv()
                }
                2 -> {
                    // Optional keys accept JSON null and still clear their bit, so an explicit
                    // null overrides Child's default instead of falling back to it.
                    deviceId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                3 -> {
                    nickname = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                4 -> {
                    currentSleepActivityId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                5 -> {
                    useFrontCamera = booleanAdapter.fromJson(reader)
                    if (useFrontCamera == null) {
                        throw MoshiUtil.unexpectedNull("useFrontCamera", "c", reader)
                    }
                    mask0 = mask0 and 0x40.inv()
                }
                6 -> {
                    useFlashLight = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                7 -> {
                    imageUri = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
                8 -> {
                    noiseLevel = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }
                9 -> {
                    appInBackground = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x400.inv()
                }
                10 -> {
                    apiVersion = intAdapter.fromJson(reader)
                    if (apiVersion == null) {
                        throw MoshiUtil.unexpectedNull("apiVersion", "api", reader)
                    }
                    mask0 = mask0 and 0x800.inv()
                }
                11 -> {
                    lost = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1000.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffe001 is -1 with bits 1 to 12 cleared, a value reached only when all twelve keys
        // were read. For example, JSON with only name and status gives -1 and ~2 and ~4 =
        // 0xfffffff9, so the reflective path runs and the other ten parameters take Child's
        // defaults. A repeated key clears its bit again, and its last value wins.
        if (mask0 == 0xffffe001.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return Child(
                childName = childName!!,
                status = status!!,
                deviceId = deviceId,
                deviceName = nickname,
                currentSleepId = currentSleepActivityId,
                useFrontCamera = useFrontCamera!!,
                useFlashLight = useFlashLight,
                imageUri = imageUri,
                noiseLevel = noiseLevel,
                appInBackground = appInBackground,
                apiVersion = apiVersion!!,
                lost = lost
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            var localConstructor: Constructor<Child>? = constructorRef
            // The parameter list must match the synthetic constructor exactly, or
            // getDeclaredConstructor throws NoSuchMethodException. It holds a leading String with
            // no JSON key, the twelve property types with primitives where the property is
            // non-null, then the int mask and the marker.
            if (localConstructor == null) {
                localConstructor = Child::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Child.Status::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaObjectType,
                    String::class.java,
                    Int::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Long::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.constructorRef = localConstructor
            }
            // The leading parameter gets null, and because bit 0 of mask0 is never cleared, Child
            // uses its default there; the trailing null fills the marker slot.
            return localConstructor!!.newInstance(
                null,
                childName,
                status,
                deviceId,
                nickname,
                currentSleepActivityId,
                useFrontCamera,
                useFlashLight,
                imageUri,
                noiseLevel,
                appInBackground,
                apiVersion,
                lost,
                mask0,
                null
            )
        }
    }

    /**
     * Every key is written on each call, nulls included. Moshi's JsonWriter leaves out a name
     * whose value is null unless serializeNulls is enabled.
     */
    override fun toJson(writer: JsonWriter, `value`: Child?) {
        // A null Child is refused here, so callers that may pass null must use the nullSafe
        // wrapper that the message names.
        if (`value` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, `value`.childName)
        writer.name("status")
        statusAdapter.toJson(writer, `value`.status)
        writer.name("d")
        nullableStringAdapter.toJson(writer, `value`.deviceId)
        writer.name("m")
        nullableStringAdapter.toJson(writer, `value`.deviceName)
        writer.name("sleep")
        nullableStringAdapter.toJson(writer, `value`.currentSleepId)
        writer.name("c")
        booleanAdapter.toJson(writer, `value`.useFrontCamera)
        writer.name("f")
        nullableBooleanAdapter.toJson(writer, `value`.useFlashLight)
        writer.name("i")
        nullableStringAdapter.toJson(writer, `value`.imageUri)
        writer.name("n")
        nullableIntAdapter.toJson(writer, `value`.noiseLevel)
        writer.name("back")
        nullableBooleanAdapter.toJson(writer, `value`.appInBackground)
        writer.name("api")
        intAdapter.toJson(writer, `value`.apiVersion)
        writer.name("lost")
        nullableLongAdapter.toJson(writer, `value`.lost)
        writer.endObject()
    }
}
