/*
 * Reads and writes ParentCommand as a JSON object with the keys "type", "extra" and "t", handing
 * each value to an adapter taken from the Moshi instance. fromJson notes which properties were
 * present in a bit mask. When all three were read, it calls the primary constructor directly.
 * Otherwise it passes the mask to Kotlin's synthetic default-argument constructor, found by
 * reflection and cached, so absent properties take their declared defaults. toJson always writes
 * all three keys in the same order.
 */
package com.evlaria.babymonitor3g.data.model.child_parent

import com.squareup.moshi.internal.Util as MoshiUtil
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor

/**
 * Адаптер класса [ParentCommand] для сериализации/десериализации данных в формате JSON.
 *
 * @see ParentCommand
 */
internal class ParentCommandJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ParentCommand>() {
    /**
     * The index order here decides the selectName branches below: 0 is type, 1 is extra and 2 is
     * the timestamp under the short key t.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "extra", "t")
    private val commandTypeAdapter: JsonAdapter<CommandType> =
        moshi.adapter(CommandType::class.java, emptySet(), "type")
    private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                String::class.java
            ),
            emptySet(),
            "extra"
        )
    private val anyAdapter: JsonAdapter<Any> =
        moshi.adapter(Any::class.java, emptySet(), "timeStamp")

    @Volatile
    private var constructorRef: Constructor<ParentCommand>? = null

    override fun fromJson(reader: JsonReader): ParentCommand {
        var type: CommandType? = null
        var extra: Map<String, String>? = null
        var timeStamp: Any? = null

        // Every bit starts set, meaning "use the default". Reading a property clears its bit: type
        // clears bit 0, extra bit 2 and timeStamp bit 3. Bit 1, for the String parameter, is never
        // cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    type = commandTypeAdapter.fromJson(reader)
                    if (type == null) {
                        // An explicit JSON null is rejected here instead of being kept, because
                        // type is cast to a non-null CommandType when the object is built.
                        throw MoshiUtil.unexpectedNull("type", "type", reader)
                    }
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    extra = nullableMapOfStringStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                2 -> {
                    timeStamp = anyAdapter.fromJson(reader)
                    if (timeStamp == null) {
                        throw MoshiUtil.unexpectedNull("timeStamp", "t", reader)
                    }
                    mask0 = mask0 and 0x8.inv()
                }
                -1 -> {
                    // An unrecognized key is skipped together with its value, so it does not stop
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bits 0, 2 and 3 cleared is -14, so this branch runs only when type, extra and t
        // were all present.
        if (mask0 == -14) {
            @Suppress("UNCHECKED_CAST")
            return ParentCommand(
                type = type as CommandType,
                extra = extra,
                timeStamp = timeStamp as Any
            )
        } else {
            // For example, input with only type and t leaves the mask at -10. Bit 2 stays set, so
            // the synthetic constructor gives extra its default.
            val localConstructor: Constructor<ParentCommand> = this.constructorRef ?:
            ParentCommand::class.java.getDeclaredConstructor(
                CommandType::class.java, String::class.java,
                Map::class.java, Any::class.java, Int::class.javaPrimitiveType,
                MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // The arguments follow the synthetic signature: null for the String parameter, whose
            // bit stays set so its default applies, then the mask, then null for the marker.
            return localConstructor.newInstance(
                type,
                null,
                extra,
                timeStamp,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ParentCommand?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        commandTypeAdapter.toJson(writer, value_.type)
        writer.name("extra")
        nullableMapOfStringStringAdapter.toJson(writer, value_.extra)
        writer.name("t")
        anyAdapter.toJson(writer, value_.timeStamp)
        writer.endObject()
    }

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("ParentCommand").append(')')
    }
}
