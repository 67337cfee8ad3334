/*
 * Reads and writes LinkedMessage as a JSON object with eight named keys. fromJson matches each key
 * by its index in options, parses it with the adapter for its type and clears that field's bit in
 * a mask; unknown keys are skipped. When all eight keys were seen, it calls the primary
 * constructor. Otherwise it passes the mask to the Kotlin defaults constructor, so absent fields
 * take their declared defaults. toJson writes the fields in one fixed order.
 */
package com.evlaria.babymonitor3g.data.model.messaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LinkedMessageJsonAdapter(moshi: Moshi) : JsonAdapter<LinkedMessage>() {
  /**
   * The order of these names fixes the index that selectName returns, and the when branches and
   * mask bits below depend on that index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("roomId", "roomOwner", "otherId",
      "otherName", "childId", "linkId", "fromQr", "timeStamp")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter<String>(String::class.java, emptySet(), "roomId")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "childId")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType, emptySet(), "fromQr")

  private val longAdapter: JsonAdapter<Long> =
      moshi.adapter<Long>(Long::class.javaPrimitiveType, emptySet(), "timeStamp")

  /**
   * The reflective constructor is looked up on first use and then reused. It is volatile so a
   * reference stored by one thread is visible to others.
   */
  @Volatile
  private var constructorRef: Constructor<LinkedMessage>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("LinkedMessage").append(')') } 

  override fun fromJson(reader: JsonReader): LinkedMessage {
    var roomId: String? = null
    var roomOwner: String? = null
    var otherId: String? = null
    var otherName: String? = null
    var childId: String? = null
    var linkId: String? = null
    // Primitives start at their default values so the reflective call never passes null for a
    // primitive parameter.
    var fromQr: Boolean? = false
    var timeStamp: Long? = 0L
    // Starts with all bits set. Bit n is cleared when key n is read, so a bit that is still set
    // means the declared default is used.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Non-null string keys reject an explicit JSON null with an exception instead of falling
          // back to the default.
          roomId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("roomId", "roomId",
              reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          roomOwner = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("roomOwner",
              "roomOwner", reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          otherId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("otherId",
              "otherId", reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          otherName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("otherName",
              "otherName", reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          // A JSON null is accepted here, and the key still counts as present.
          childId = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          linkId = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          fromQr = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fromQr", "fromQr",
              reader)
          mask = mask and 0xffffffbf.toInt()
        }
        7 -> {
          timeStamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeStamp",
              "timeStamp", reader)
          mask = mask and 0xffffff7f.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: if only roomId and timeStamp are present, clearing bits 0 and 7 from -1 gives
    // 0xffffff7e, so the defaults path runs. If all eight keys are present, the mask is
    // 0xffffff00.
    if (mask == 0xffffff00.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return LinkedMessage(
        roomId = roomId as String,
        roomOwner = roomOwner as String,
        otherId = otherId as String,
        otherName = otherName as String,
        childId = childId,
        linkId = linkId,
        fromQr = fromQr as Boolean,
        timeStamp = timeStamp as Long
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val constructor = this.constructorRef ?:
          LinkedMessage::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Boolean::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // The final null fills the marker parameter. The mask tells the constructor which arguments
      // to replace with their defaults.
      return constructor.newInstance(roomId, roomOwner, otherId, otherName, childId, linkId, fromQr,
          timeStamp, mask, null)
    }
  }

  override fun toJson(writer: JsonWriter, value: LinkedMessage?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("roomId")
    stringAdapter.toJson(writer, value.roomId)
    writer.name("roomOwner")
    stringAdapter.toJson(writer, value.roomOwner)
    writer.name("otherId")
    stringAdapter.toJson(writer, value.otherId)
    writer.name("otherName")
    stringAdapter.toJson(writer, value.otherName)
    writer.name("childId")
    nullableStringAdapter.toJson(writer, value.childId)
    writer.name("linkId")
    nullableStringAdapter.toJson(writer, value.linkId)
    writer.name("fromQr")
    booleanAdapter.toJson(writer, value.fromQr)
    writer.name("timeStamp")
    longAdapter.toJson(writer, value.timeStamp)
    writer.endObject()
  }
}
