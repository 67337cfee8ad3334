/*
 * Converts IceCandidate objects to and from JSON with Moshi. fromJson reads each known key into a
 * local variable and clears one bit of mask0 per key seen. When all ten keys appeared, it calls
 * the ordinary constructor. Otherwise it calls, by reflection, the constructor Kotlin adds for
 * default parameter values, so that absent properties take their declared defaults. toJson always
 * writes the ten keys in a fixed order. The cached constructor is the only state kept between
 * calls.
 */
package com.evlaria.babymonitor3g.data.model.analytics

import com.evlaria.babymonitor3g.data.model.analytics.ConnectionStats.IceCandidate
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as MoshiUtil

class ConnectionStats_IceCandidateJsonAdapter(
  moshi: Moshi
) : JsonAdapter<IceCandidate>() {
  /**
   * A name's index in this list is both its case number in fromJson and its bit in mask0, so the
   * list, the cases and the masks must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("transportId", "networkType",
      "address", "port", "protocol", "candidateType", "priority", "url", "relayProtocol", "deleted")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "transportId")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "port")

  /**
   * Non-nullable adapter: a JSON null for deleted is passed through to the explicit check below
   * and rejected there.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "deleted")

  /**
   * Looked up on the first partial object and then reused; two threads may both look it up, and
   * either stored value serves later calls.
   */
  @Volatile
  private var constructorRef: Constructor<IceCandidate>? = null

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("ConnectionStats.IceCandidate").append(')') }

  override fun fromJson(reader: JsonReader): IceCandidate {
    reader.beginObject()
    var transportId: String? = null
    var networkType: String? = null
    var address: String? = null
    var port: Long? = null
    var protocol: String? = null
    var candidateType: String? = null
    var priority: Long? = null
    var url: String? = null
    var relayProtocol: String? = null
    // When the key is absent, its bit stays set, so the constructor ignores this false and uses
    // the property default.
    var deleted: Boolean? = false
    // All bits set means no property has been read yet; reading option n clears bit n.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          transportId = nullableStringAdapter.fromJson(reader)
          // A JSON null still clears the bit, so transportId becomes null rather than its default.
          // A repeated key overwrites the earlier value.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          networkType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          address = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          port = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          protocol = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          candidateType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          priority = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          url = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          relayProtocol = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          deleted = booleanAdapter.fromJson(reader)
          if (deleted == null) {
            throw MoshiUtil.unexpectedNull("deleted", "deleted", reader)
          }

          mask0 = mask0 and 0xfffffdff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are skipped together with their whole value, nested objects included, so
          // extra fields do not fail the parse.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equal only when bits 0 to 9 are all cleared. Example: JSON with only transportId and port
    // leaves 0xfffffff6, so the reflective branch runs.
    if (mask0 == 0xfffffc00.toInt()) {
      return IceCandidate(
          transportId = transportId,
          networkType = networkType,
          address = address,
          port = port,
          protocol = protocol,
          candidateType = candidateType,
          priority = priority,
          url = url,
          relayProtocol = relayProtocol,
          deleted = deleted!!
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      var localConstructor: Constructor<IceCandidate>? = constructorRef
      if (localConstructor == null) {
        // The parameter types must follow the property order exactly and end with the Int mask and
        // the marker; any mismatch throws NoSuchMethodException on first use.
        localConstructor =
            IceCandidate::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                String::class.java, Long::class.javaObjectType, String::class.java,
                String::class.java, Long::class.javaObjectType, String::class.java,
                String::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      // The set bits in mask0 tell this constructor which arguments to replace with defaults. The
      // trailing null fills the marker slot.
      return localConstructor.newInstance(
          transportId,
          networkType,
          address,
          port,
          protocol,
          candidateType,
          priority,
          url,
          relayProtocol,
          deleted,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: IceCandidate?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("transportId")
    nullableStringAdapter.toJson(writer, value_.transportId)

    writer.name("networkType")
    nullableStringAdapter.toJson(writer, value_.networkType)

    writer.name("address")
    nullableStringAdapter.toJson(writer, value_.address)

    writer.name("port")
    nullableLongAdapter.toJson(writer, value_.port)

    writer.name("protocol")
    nullableStringAdapter.toJson(writer, value_.protocol)

    writer.name("candidateType")
    nullableStringAdapter.toJson(writer, value_.candidateType)

    writer.name("priority")
    nullableLongAdapter.toJson(writer, value_.priority)

    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)

    writer.name("relayProtocol")
    nullableStringAdapter.toJson(writer, value_.relayProtocol)

    writer.name("deleted")
    booleanAdapter.toJson(writer, value_.deleted)

    writer.endObject()
  }
}
