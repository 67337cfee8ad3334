/*
 * Converts IceCandidatePair objects to and from JSON with Moshi. fromJson matches keys against a
 * fixed option list and stores each value in a local. It clears bit n of mask0 for option n, then
 * uses the mask to pick a constructor. If all nine keys were present, it calls the ordinary
 * constructor. If any key is missing, it calls the reflective default-argument constructor, which
 * fills the missing properties with their defaults. toJson always writes all nine keys in the
 * option order. The constructor cache is the only state shared across calls.
 */
package com.evlaria.babymonitor3g.data.model.analytics

import com.evlaria.babymonitor3g.data.model.analytics.ConnectionStats.IceCandidatePair
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as MoshiUtil

class ConnectionStats_IceCandidatePairJsonAdapter(
  moshi: Moshi
) : JsonAdapter<IceCandidatePair>() {
  /**
   * Indexes here are the when-case numbers and mask0 bit positions below; reordering one without
   * the others would store values in the wrong properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("transportId", "localCandidateId",
      "remoteCandidateId", "state", "nominated", "packetsSent", "packetsReceived", "bytesSent",
      "bytesReceived")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "transportId")

  /**
   * A boxed Boolean adapter, so JSON null for nominated is accepted as null, unlike a primitive
   * Boolean adapter.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "nominated")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "packetsSent")

  /**
   * Volatile so a constructor stored by one thread is visible to others; a race only repeats the
   * lookup.
   */
  @Volatile
  private var constructorRef: Constructor<IceCandidatePair>? = null

  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("ConnectionStats.IceCandidatePair").append(')') }

  override fun fromJson(reader: JsonReader): IceCandidatePair {
    reader.beginObject()
    var transportId: String? = null
    var localCandidateId: String? = null
    var remoteCandidateId: String? = null
    var state: String? = null
    var nominated: Boolean? = null
    var packetsSent: Long? = null
    var packetsReceived: Long? = null
    var bytesSent: Long? = null
    var bytesReceived: Long? = null
    // Starts with every bit set; each recognised key clears its own bit, whether its value is null
    // or not.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          transportId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          localCandidateId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          remoteCandidateId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          state = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          nominated = nullableBooleanAdapter.fromJson(reader)
          // An explicit null here still counts as present: nominated ends up null, not its
          // default.
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          packetsSent = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          packetsReceived = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          bytesSent = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          bytesReceived = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skips unrecognised names and their values, however deeply nested.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Nine low bits cleared means every key was seen. Example: only state and nominated present
    // gives 0xffffffe7, which goes to the reflective branch.
    if (mask0 == 0xfffffe00.toInt()) {
      return IceCandidatePair(
          transportId = transportId,
          localCandidateId = localCandidateId,
          remoteCandidateId = remoteCandidateId,
          state = state,
          nominated = nominated,
          packetsSent = packetsSent,
          packetsReceived = packetsReceived,
          bytesSent = bytesSent,
          bytesReceived = bytesReceived
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      var localConstructor: Constructor<IceCandidatePair>? = constructorRef
      if (localConstructor == null) {
        // The types listed must match the nine properties in declaration order, followed by the
        // Int mask and the marker class.
        localConstructor =
            IceCandidatePair::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                String::class.java, String::class.java, Boolean::class.javaObjectType,
                Long::class.javaObjectType, Long::class.javaObjectType, Long::class.javaObjectType,
                Long::class.javaObjectType, Int::class.javaPrimitiveType,
                MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      // Arguments for absent keys are still passed as null, but their set mask bits make the
      // constructor substitute the defaults.
      return localConstructor.newInstance(
          transportId,
          localCandidateId,
          remoteCandidateId,
          state,
          nominated,
          packetsSent,
          packetsReceived,
          bytesSent,
          bytesReceived,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: IceCandidatePair?) {
    if (value_ == null) {
      // This adapter rejects null values itself; callers must use nullSafe() for nullable values.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("transportId")
    nullableStringAdapter.toJson(writer, value_.transportId)

    writer.name("localCandidateId")
    nullableStringAdapter.toJson(writer, value_.localCandidateId)

    writer.name("remoteCandidateId")
    nullableStringAdapter.toJson(writer, value_.remoteCandidateId)

    writer.name("state")
    nullableStringAdapter.toJson(writer, value_.state)

    writer.name("nominated")
    nullableBooleanAdapter.toJson(writer, value_.nominated)

    writer.name("packetsSent")
    nullableLongAdapter.toJson(writer, value_.packetsSent)

    writer.name("packetsReceived")
    nullableLongAdapter.toJson(writer, value_.packetsReceived)

    writer.name("bytesSent")
    nullableLongAdapter.toJson(writer, value_.bytesSent)

    writer.name("bytesReceived")
    nullableLongAdapter.toJson(writer, value_.bytesReceived)

    writer.endObject()
  }
}
