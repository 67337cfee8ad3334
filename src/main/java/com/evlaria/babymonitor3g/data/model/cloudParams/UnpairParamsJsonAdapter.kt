/*
 * Maps UnpairParams to and from a JSON object with keys userName, otherId, roomId and type. The
 * three strings share one String adapter, and type goes through the adapter Moshi supplies for
 * UnpairType. All four fields are required: fromJson collects them in any order and ignores
 * unknown keys, then builds the object only after the JSON object ends.
 */
package com.evlaria.babymonitor3g.data.model.cloudParams

import com.evlaria.babymonitor3g.data.model.pairing.UnpairType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

@Suppress(
  "DEPRECATION",
  "ArrayInDataClass",
  "EnumEntryName",
  "RedundantVisibilityModifier",
  "UnusedImport"
)
internal class UnpairParamsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UnpairParams>() {
  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("UnpairParams").append(')')
    }

  /**
   * Positions here are the indices the when branches in fromJson switch on, from 0 for userName to
   * 3 for type; reordering one list without the other would swap fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("userName", "otherId", "roomId",
      "type")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "userName")

  private val unpairTypeAdapter: JsonAdapter<UnpairType> = moshi.adapter(UnpairType::class.java,
      emptySet(), "type")

  /**
   * Keys are written in a fixed order, regardless of the order in which they were read.
   */
  public override fun toJson(writer: JsonWriter, value_: UnpairParams?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("userName")
    stringAdapter.toJson(writer, value_.userName)
    writer.name("otherId")
    stringAdapter.toJson(writer, value_.otherId)
    writer.name("roomId")
    stringAdapter.toJson(writer, value_.roomId)
    writer.name("type")
    unpairTypeAdapter.toJson(writer, value_.type)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): UnpairParams {
    var userName: String? = null
    var otherId: String? = null
    var roomId: String? = null
    var type: UnpairType? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // userName
          userName = stringAdapter.fromJson(reader) ?: throw unexpectedNull("userName", "userName",
              reader)
        }
        1 -> {
          // otherId
          otherId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("otherId", "otherId",
              reader)
        }
        2 -> {
          // roomId
          roomId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("roomId", "roomId", reader)
        }
        // A null from the UnpairType adapter is rejected, so type is never null in the result.
        3 -> {
          // type
          type = unpairTypeAdapter.fromJson(reader) ?: throw unexpectedNull("type", "type", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each missing key throws missingProperty, checked in argument order; with both userName and
    // type absent, the userName error is the one raised.
    return UnpairParams(
        userName = userName ?: throw missingProperty("userName", "userName", reader),
        otherId = otherId ?: throw missingProperty("otherId", "otherId", reader),
        roomId = roomId ?: throw missingProperty("roomId", "roomId", reader),
        type = type ?: throw missingProperty("type", "type", reader)
    )
  }
}
