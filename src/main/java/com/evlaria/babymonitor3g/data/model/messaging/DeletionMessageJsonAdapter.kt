/*
 * Reads and writes DeletionMessage as a JSON object with the keys deletedBy and roomId through
 * Moshi. fromJson accepts the keys in any order and skips unknown ones. It rejects an explicit
 * null at once and a missing key after the object ends. toJson writes both keys back in a fixed
 * order.
 */
package com.evlaria.babymonitor3g.data.model.messaging

import com.squareup.moshi.internal.Util as MoshiUtil

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DeletionMessageJsonAdapter(moshi: Moshi) : JsonAdapter<DeletionMessage>() {

    private val options: JsonReader.Options = JsonReader.Options.of("deletedBy", "roomId")
    /**
     * One String adapter serves both fields, even though its name argument mentions only
     * deletedBy.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "deletedBy")

    override fun fromJson(reader: JsonReader): DeletionMessage {
        reader.beginObject()
        // Nullable locals: a null left after the loop means the key never appeared, because a JSON
        // null throws inside the loop.
        var deletedBy: String? = null
        var roomId: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If a key appears twice, the later value overwrites the earlier one.
                0 -> deletedBy = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("deletedBy", "deletedBy", reader)
                1 -> roomId = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("roomId", "roomId", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and its value keeps the reader aligned on the next
                    // key, even for nested values.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Both keys are required: if one is missing, missingProperty is thrown after the whole
        // object has been read.
        if(deletedBy == null)
            throw MoshiUtil.missingProperty("deletedBy", "deletedBy", reader)
        if(roomId == null)
            throw MoshiUtil.missingProperty("roomId", "roomId", reader)

        return DeletionMessage(
            deletedBy = deletedBy,
            roomId = roomId
        )
    }

    override fun toJson(writer: JsonWriter, deletionMessage: DeletionMessage?) {
        if (deletionMessage == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("deletedBy")
        stringAdapter.toJson(
            writer,
            deletionMessage.deletedBy
        )
        writer.name("roomId")
        stringAdapter.toJson(
            writer,
            deletionMessage.roomId
        )
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "DeletionMessage" + ")"
    }

}
