/*
 * Reads and writes MessagingToken as a JSON object with the keys token, lang and plat, leaving id
 * out. fromJson requires token and lang and throws if either is absent or null, while plat is
 * optional. A mask records whether plat was read. If it was, the primary constructor runs; if not,
 * the reflective defaults constructor fills platform with its default and id with null.
 */
package com.evlaria.babymonitor3g.data.model.messaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MessagingTokenJsonAdapter(moshi: Moshi) : JsonAdapter<MessagingToken>() {
  /**
   * There are only three keys and id has no entry, so an id key in the input goes to the skip
   * branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("token", "lang", "plat")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter<String>(String::class.java, emptySet(), "token")

  @Volatile
  private var constructorRef: Constructor<MessagingToken>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("MessagingToken").append(')') } 

  override fun fromJson(reader: JsonReader): MessagingToken {
    var token: String? = null
    var language: String? = null
    var platform: String? = null
    // Bit 0 stands for id and bit 3 for platform, the two constructor parameters with defaults.
    // The bit for id is never cleared.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token",
              reader)
        }
        1 -> {
          language = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("language", "lang",
              reader)
        }
        2 -> {
          platform = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("platform",
              "plat", reader)
          // Clearing bit 3 alone gives 0xfffffff7, the value checked after the loop.
          mask = 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // When the mask is still -1, plat was absent, so the else branch runs and platform gets
    // "ANDROID".
    return if (mask == 0xfffffff7.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      MessagingToken(
          token = token ?: throw Util.missingProperty("token", "token", reader),
          language = language ?: throw Util.missingProperty("language", "lang", reader),
          platform = platform as String
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<MessagingToken> = this.constructorRef ?:
          MessagingToken::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              String::class.java, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments follow the constructor order id, token, language, platform, then the mask and
      // the marker. Passing null for id lets its default apply.
      localConstructor.newInstance(
          null,
          token ?: throw Util.missingProperty("token", "token", reader),
          language ?: throw Util.missingProperty("language", "lang", reader),
          platform,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: MessagingToken?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    stringAdapter.toJson(writer, value.token)
    writer.name("lang")
    stringAdapter.toJson(writer, value.language)
    writer.name("plat")
    stringAdapter.toJson(writer, value.platform)
    writer.endObject()
  }
}
