/*
 * Converts RateQuestion to and from JSON using the keys t, u, q, s and v, and hands each value to
 * a Moshi adapter built once per instance. fromJson records which keys it saw in a bitmask. When
 * all five keys appear, it calls the normal constructor. Otherwise a reflective defaults
 * constructor lets the missing fields take their declared defaults. The transient id is never read
 * or written, so it comes back null.
 */
package com.evlaria.babymonitor3g.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class RateQuestionJsonAdapter(moshi: Moshi) : JsonAdapter<RateQuestion>() {
  /**
   * The index in this list is what selectName returns, so the order must match the when branches 0
   * to 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("t", "u", "q", "s", "v")

  private val anyAdapter: JsonAdapter<Any> = moshi.adapter(Any::class.java, emptySet(), "timeStamp")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "userId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "appver")

  @Volatile
  private var constructorRef: Constructor<RateQuestion>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("RateQuestion").append(')') }

  override fun fromJson(reader: JsonReader): RateQuestion {
    var timeStamp: Any? = null
    var userId: String? = null
    var question: String? = null
    var stars: String? = null
    var appver: String? = null
    // Bit 0 stands for id and is never cleared; bits 1 to 5 are cleared as t, u, q, s and v are
    // read.
    var mask: Int = -1

    reader.beginObject()

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for t or v throws, because those properties are non-null.
          timeStamp = anyAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "timeStamp", "t", reader)
          mask = mask and 0x00000002.inv()
        }
        1 -> {
          userId = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x00000004.inv()
        }
        2 -> {
          question = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x00000008.inv()
        }
        3 -> {
          stars = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x00000010.inv()
        }
        4 -> {
          appver = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "appver", "v", reader)
          mask = mask and 0x00000020.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }

    reader.endObject()


    // -63 is -1 with bits 1 to 5 cleared (62 is binary 111110), so every key was present; reading
    // only q gives -9 instead and takes the defaults path.
    return if (mask == -63) {
        @Suppress("UNCHECKED_CAST")
    RateQuestion(
        timeStamp = timeStamp as Any,
        userId = userId,
        question = question,
        stars = stars,
        appver = appver as String
    )
    } else {
      // The constructor is found by reflection once and then cached. The mask tells it which
      // arguments to replace with defaults, and id's still-set bit keeps id null.
      @Suppress("UNCHECKED_CAST")
      (this.constructorRef ?: RateQuestion::class.java.getDeclaredConstructor(String::class.java,
          Any::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }).newInstance(
          null,
          timeStamp,
          userId,
          question,
          stars,
          appver,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: RateQuestion?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("t")
    anyAdapter.toJson(writer, value_.timeStamp)

    writer.name("u")
    nullableStringAdapter.toJson(writer, value_.userId)

    writer.name("q")
    nullableStringAdapter.toJson(writer, value_.question)

    writer.name("s")
    nullableStringAdapter.toJson(writer, value_.stars)

    writer.name("v")
    stringAdapter.toJson(writer, value_.appver)

    writer.endObject()
  }
}
