/*
 * Reads and writes PairedResult as a JSON object with keys roomId, name and childId. fromJson
 * collects each known key into a local and tracks which keys appeared in a bitmask. It then builds
 * the object either directly or through the defaults constructor, which is looked up once and
 * cached in constructorRef.
 */
package com.evlaria.babymonitor3g.data.model.cloudParams

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

@Suppress(
  "DEPRECATION",
  "ArrayInDataClass",
  "EnumEntryName",
  "RedundantVisibilityModifier",
  "UnusedImport"
)
internal class PairedResultJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PairedResult>() {
  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("PairedResult").append(')')
    }

  /**
   * Index order here matches the when branches in fromJson: 0 roomId, 1 name, 2 childId.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("roomId", "name", "childId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "roomId")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "childId")

  public override fun toJson(writer: JsonWriter, value_: PairedResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("roomId")
    stringAdapter.toJson(writer, value_.roomId)
    writer.name("name")
    stringAdapter.toJson(writer, value_.deviceName)
    writer.name("childId")
    nullableStringAdapter.toJson(writer, value_.childId)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): PairedResult {
    var roomId: String? = null
    var deviceName: String? = null
    var childId: String? = null
    // All bits start set, and bits 0, 1 and 2 are cleared as roomId, name and childId are read, so
    // any set bit marks a parameter left to its default. A repeated key overwrites the local and
    // clears the same bit again.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // roomId
          roomId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("roomId", "roomId", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // name
          deviceName = stringAdapter.fromJson(reader) ?: throw unexpectedNull("deviceName", "name",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // childId
          childId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Seeing all three keys leaves mask0 at 0xfffffff8, so no defaults are needed. For example,
    // with only roomId and name present the mask is 0xfffffffc; bit 2 stays set and childId takes
    // its default null.
    return if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      PairedResult(
          roomId = roomId as String,
          deviceName = deviceName as String,
          childId = childId
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<PairedResult> = this.constructorRef ?:
          PairedResult::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, Integer.TYPE, DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
          }
      localConstructor.newInstance(
          roomId,
          deviceName,
          childId,
          mask0,
          null
      )
    }
  }

  /**
   * Cached defaults constructor. It is volatile so a lookup made on one thread is seen by others,
   * and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<PairedResult>? = null
}
