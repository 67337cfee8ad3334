/*
 * Converts Topic objects to and from compact JSON with Moshi, where most keys are short codes such
 * as u, n and t. fromJson reads the object in one pass. It stores each recognised key in a local
 * variable and clears that key's bit in an integer mask. After the loop, the mask decides whether
 * Topic is built with a plain constructor call or through Kotlin's synthetic defaults constructor,
 * which is found by reflection and cached in constructorRef. toJson writes the same keys in the
 * same order with the same child adapters, so its output reads back through fromJson.
 */
package com.evlaria.babymonitor3g.data.model.forum

import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util as MoshiUtil

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

/**
 * Holds one child adapter per value type, created once from the given Moshi instance and reused
 * for every field of that type.
 */
class TopicJsonAdapter(moshi: Moshi) : JsonAdapter<Topic>() {

    /**
     * selectName returns a key's position in this list, and the when branches in fromJson match on
     * those positions, so adding or moving a key here means renumbering its branch too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "u",
        "n",
        "text",
        "d",
        "h",
        "isDev",
        "l",
        "i",
        "type",
        "a",
        "m",
        "t",
        "mark",
        "r",
        "like"
    )

    /**
     * Shared by every nullable string field (u, n, l, i, mark, r), not only userId; a JSON null is
     * accepted and stored as null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "userId"
        )

    /**
     * Used for text, a and m; a JSON null read through it is turned into an unexpectedNull error
     * in fromJson.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "text")

    /**
     * Boxed Boolean type, so d, h and isDev can each hold null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(
            Boolean::class.javaObjectType,
            emptySet(),
            "isDeleted"
        )

    private val typeAdapter: JsonAdapter<Topic.Type> =
        moshi.adapter(Topic.Type::class.java, emptySet(), "type")

    /**
     * t is read as an untyped value through Moshi's Object adapter, so a JSON number arrives as a
     * Double and a JSON object as a Map.
     */
    private val anyAdapter: JsonAdapter<Any> =
        moshi.adapter(Any::class.java, emptySet(), "timeStamp")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "like")

    @Volatile
    private var constructorRef: Constructor<Topic>? = null

    override fun fromJson(reader: JsonReader): Topic {
        var localMask = -1 // mask of constructor parameters that take their default values

        // Bits 0, 1 and 16 are never cleared, because no JSON key feeds those constructor
        // parameters; the keys clear bits 2 to 15 and bit 17, where bit n stands for Topic
        // constructor parameter n.
        var userId: String? = null
        var userName: String? = null
        var text: String? = null
        var isDeletedObject: Boolean? = null
        var isHidedObject: Boolean? = null
        var isDeveloperObject: Boolean? = null
        var fileLink: String? = null
        var imageLink: String? = null
        var topicType: Topic.Type? = null
        var appVer: String? = null
        var model: String? = null
        var timeStamp: Any? = null
        var markStr: String? = null
        var roomId: String? = null
        // A primitive cannot be null, so only bit 17 of the mask records whether like was present.
        var like: Int = 0

        reader.beginObject()

        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one and its bit is
            // simply cleared again.
            when (reader.selectName(options)) {
                0 -> {
                    userId = nullableStringAdapter.fromJson(reader)
                    localMask = localMask and 0b0100.inv()
                }
                1 -> {
                    userName = nullableStringAdapter.fromJson(reader)
                    localMask = localMask and 0b1000.inv()
                }
                2 -> {
                    // An explicit JSON null for text is rejected here, but an absent key is not an
                    // error at this point and is left to the mask.
                    text = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull(
                        "text",
                        "text",
                        reader
                    )
                    localMask = localMask and 0b10000.inv()
                }
                3 -> {
                    isDeletedObject = nullableBooleanAdapter.fromJson(reader)
                    localMask = localMask and 0b100000.inv()
                }
                4 -> {
                    isHidedObject = nullableBooleanAdapter.fromJson(reader)
                    localMask = localMask and 0b1000000.inv()
                }
                5 -> {
                    isDeveloperObject = nullableBooleanAdapter.fromJson(reader)
                    localMask = localMask and 0b10000000.inv()
                }
                6 -> {
                    fileLink = nullableStringAdapter.fromJson(reader)
                    localMask = localMask and 0b100000000.inv()
                }
                7 -> {
                    imageLink = nullableStringAdapter.fromJson(reader)
                    localMask = localMask and 0b1000000000.inv()
                }
                8 -> {
                    topicType = typeAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull(
                        "type",
                        "type",
                        reader
                    )
                    localMask = localMask and 0b10000000000.inv()
                }
                9 -> {
                    // The property is appVer but its JSON key is a, which is why the error names
                    // both.
                    appVer = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull(
                        "appVer",
                        "a",
                        reader
                    )
                    localMask = localMask and 0b100000000000.inv()
                }
                10 -> {
                    model = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("model", "m", reader)
                    localMask = localMask and 0b1000000000000.inv()
                }
                11 -> {
                    timeStamp = anyAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("timeStamp", "t", reader)
                    localMask = localMask and 0b10000000000000.inv()
                }
                12 -> {
                    markStr = nullableStringAdapter.fromJson(reader)
                    localMask = localMask and 0b100000000000000.inv()
                }
                13 -> {
                    roomId = nullableStringAdapter.fromJson(reader)
                    localMask = localMask and 0b1000000000000000.inv()
                }
                14 -> {
                    like = intAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("like", "like", reader)
                    // The bit skips from 15 to 17 because bit 16 belongs to the constructor
                    // parameter that gets false below, which must keep its default.
                    localMask = localMask and 0b100000000000000000.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Calling skipValue after skipName leaves the reader on the next key, even
                    // when the skipped value is a nested object or array.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Example: when all 15 keys are read, clearing bits 2 to 15 and 17 from -1 leaves bits 0,
        // 1 and 16 set, which is -196605. Any missing key leaves one more bit set and sends
        // control to the reflective branch.
        val topic: Topic = if (localMask == -196605) { // every property was present in the JSON
            // The casts hold because this branch means text, type, a, m and t were each read, and
            // those branches throw rather than store null.
            Topic(
                userId = userId,
                userName = userName,
                text = text as String,
                isDeleted = isDeletedObject,
                isHided = isHidedObject,
                isDeveloper = isDeveloperObject,
                fileLink = fileLink,
                imageLink = imageLink,
                type = topicType as Topic.Type,
                appVer = appVer as String,
                model = model as String,
                timeStamp = timeStamp as Any,
                markStr = markStr,
                roomId = roomId,
                like = like
            )
        }
        // otherwise, use the synthetic constructor that fills in the default values
        else {
                // The types must match the synthetic constructor exactly: 19 Topic parameters,
                // then the int mask and the DefaultConstructorMarker. Any mismatch throws
                // NoSuchMethodException here.
                val localConstructorRef = this.constructorRef ?: Topic::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    java.lang.Boolean::class.java,
                    java.lang.Boolean::class.java,
                    java.lang.Boolean::class.java,
                    String::class.java,
                    String::class.java,
                    Topic.Type::class.java,
                    String::class.java,
                    String::class.java,
                    Any::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }

                // The arguments follow the parameter list above by position. The two leading nulls
                // and the two false values fill parameters that no JSON key feeds, and their bits
                // stay set, so the constructor substitutes defaults for them. Nulls or 0 passed
                // for absent keys are replaced the same way.
                localConstructorRef.newInstance(
                    null,
                    null,
                    userId, // 0
                    userName, // 1
                    text, // 2
                    isDeletedObject, // 3
                    isHidedObject, // 4
                    isDeveloperObject, // 5
                    fileLink, // 6
                    imageLink, //7
                    topicType, // 8
                    appVer, //9
                    model, // 10
                    timeStamp, //11
                    markStr, // 12
                    roomId, // 13
                    false,
                    like, // 14
                    false,
                    localMask, // mask 1
                    null // DefaultConstructorMarker
                )
            }


        return topic
    }

    /**
     * Writes all 15 keys in the same order as options, each through the adapter that fromJson uses
     * to read it.
     */
    override fun toJson(writer: JsonWriter, topic: Topic?) {
        if (topic == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.beginObject()

        writer.name("u")
        nullableStringAdapter.toJson(writer, topic.userId)
        writer.name("n")
        nullableStringAdapter.toJson(writer, topic.userName)
        writer.name("text")
        stringAdapter.toJson(writer, topic.text)
        writer.name("d")
        nullableBooleanAdapter.toJson(writer, topic.isDeleted)
        writer.name("h")
        nullableBooleanAdapter.toJson(writer, topic.isHided)
        writer.name("isDev")
        nullableBooleanAdapter.toJson(writer, topic.isDeveloper)
        writer.name("l")
        nullableStringAdapter.toJson(writer, topic.fileLink)
        writer.name("i")
        nullableStringAdapter.toJson(writer, topic.imageLink)
        writer.name("type")
        typeAdapter.toJson(writer, topic.type)
        writer.name("a")
        stringAdapter.toJson(writer, topic.appVer)
        writer.name("m")
        stringAdapter.toJson(writer, topic.model)
        writer.name("t")
        // timeStamp goes back out through the Object adapter, so a Double that was read in is
        // written as a JSON number.
        anyAdapter.toJson(writer, topic.timeStamp)
        writer.name("mark")
        nullableStringAdapter.toJson(writer, topic.markStr)
        writer.name("r")
        nullableStringAdapter.toJson(writer, topic.roomId)
        writer.name("like")
        intAdapter.toJson(writer, topic.like)


        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "Topic" + ")"
    }

}
