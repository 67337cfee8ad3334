/*
 * Converts SetChildOnlineResult to and from a JSON object whose single key "sleep" carries
 * sleepId. Reading walks every key and skips unknown ones, and it needs "sleep" to be present with
 * a non-null string.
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
internal class SetChildOnlineResultJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SetChildOnlineResult>() {
  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("SetChildOnlineResult").append(')')
    }

  /**
   * Only "sleep" is matched, at index 0; any other key yields -1 and is skipped together with its
   * value.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sleep")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "sleepId")

  public override fun toJson(writer: JsonWriter, value_: SetChildOnlineResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sleep")
    stringAdapter.toJson(writer, value_.sleepId)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): SetChildOnlineResult {
    var sleepId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null throws unexpectedNull, naming both the property sleepId and the JSON key
        // sleep.
        0 -> {
          // sleep
          sleepId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("sleepId", "sleep",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If "sleep" never appeared, sleepId is still null and missingProperty is thrown; for example,
    // {} fails here rather than in the loop.
    return SetChildOnlineResult(
        sleepId = sleepId ?: throw missingProperty("sleepId", "sleep", reader)
    )
  }
}
