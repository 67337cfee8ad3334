/*
 * Maps SetChildOfflineParams to and from a JSON object with the string keys childId and roomId,
 * both required. Reading fills one local per key and skips unknown keys, and the object is built
 * only after the closing brace.
 */
package com.evlaria.babymonitor3g.data.model.cloudParams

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
internal class SetChildOfflineParamsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SetChildOfflineParams>() {
  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("SetChildOfflineParams").append(')')
    }

  private val options: JsonReader.Options = JsonReader.Options.of("childId", "roomId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "childId")

  public override fun toJson(writer: JsonWriter, value_: SetChildOfflineParams?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("childId")
    stringAdapter.toJson(writer, value_.childId)
    writer.name("roomId")
    stringAdapter.toJson(writer, value_.roomId)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): SetChildOfflineParams {
    var childId: String? = null
    var roomId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for a key not listed; a repeated key
      // overwrites the earlier value.
      when (reader.selectName(options)) {
        // An explicit JSON null for a required field fails here with unexpectedNull, while an
        // absent key fails later with missingProperty.
        0 -> {
          // childId
          childId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("childId", "childId",
              reader)
        }
        1 -> {
          // roomId
          roomId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("roomId", "roomId", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Neither field has a default, so if either key is missing from the object this throws instead
    // of constructing.
    return SetChildOfflineParams(
        childId = childId ?: throw missingProperty("childId", "childId", reader),
        roomId = roomId ?: throw missingProperty("roomId", "roomId", reader)
    )
  }
}
