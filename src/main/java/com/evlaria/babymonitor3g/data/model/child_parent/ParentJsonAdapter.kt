/*
 * Reads and writes Parent as a JSON object with the keys "name", "resolution", "mic" and "api".
 * fromJson requires name and tracks the optional properties in a bit mask. If resolution, mic and
 * api were all present, it calls the primary constructor. Otherwise it uses the cached,
 * reflectively found default-argument constructor, so missing properties take their declared
 * defaults. Unknown keys are skipped, and toJson always writes all four keys.
 */
package com.evlaria.babymonitor3g.data.model.child_parent

import com.squareup.moshi.internal.Util as MoshiUtil
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

/**
 * Адаптер класса [Parent] для сериализации/десериализации данных в формате JSON.
 *
 * @see Parent
 */
internal class ParentJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Parent>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("name", "resolution", "mic", "api")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")
    private val nullableResolutionAdapter: JsonAdapter<Resolution?> =
        moshi.adapter(Resolution::class.java, emptySet(), "resolution")
    /**
     * The boxed Boolean type lets a JSON null be read as null for isMic, which is stored under the
     * key mic.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isMic")
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "api")

    @Volatile
    private var constructorRef: Constructor<Parent>? = null

    override fun fromJson(reader: JsonReader): Parent {
        var name: String? = null
        var resolution: Resolution? = null
        var isMic: Boolean? = null
        // This 0 is only a placeholder: when api is absent, its mask bit stays set and the
        // constructor's default is used instead.
        var api: Int = 0

        // Bits 3, 4 and 5 stand for resolution, isMic and api. name clears no bit, because it is
        // checked separately.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = stringAdapter.fromJson(reader)
                    // A name that is present but null fails here, while an absent name fails later
                    // with missingProperty.
                    if (name == null) {
                        throw MoshiUtil.unexpectedNull("name", "name", reader)
                    }
                }
                1 -> {
                    resolution = nullableResolutionAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                2 -> {
                    isMic = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                3 -> {
                    api = intAdapter.fromJson(reader)
                        ?: throw MoshiUtil.unexpectedNull("api", "api", reader)
                    mask0 = mask0 and 0x20.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 minus 8, 16 and 32 is -57, meaning all three optional properties were read.
        if (mask0 == -57) {
            return Parent(
                name = name ?: throw MoshiUtil.missingProperty("name", "name", reader),
                resolution = resolution,
                isMic = isMic,
                api = api
            )
        } else {
            // For example, {"name":"a","api":30} leaves the mask at -33, so this path runs and
            // resolution and isMic get their defaults. The signature is two leading Strings, name,
            // resolution, isMic, api, mask and marker.
            val localConstructor: Constructor<Parent> = this.constructorRef ?:
            Parent::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java, Resolution::class.java,
                Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // The two leading String parameters get null while bits 0 and 1 stay set, so their
            // defaults apply.
            return localConstructor.newInstance(
                null,
                null,
                name ?: throw MoshiUtil.missingProperty("name", "name", reader),
                resolution,
                isMic,
                api,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Parent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("resolution")
        nullableResolutionAdapter.toJson(writer, value_.resolution)
        writer.name("mic")
        nullableBooleanAdapter.toJson(writer, value_.isMic)
        writer.name("api")
        intAdapter.toJson(writer, value_.api)
        writer.endObject()
    }

    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Parent").append(')')
    }
}
