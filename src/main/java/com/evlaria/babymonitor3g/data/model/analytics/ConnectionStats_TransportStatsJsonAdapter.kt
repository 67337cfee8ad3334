/*
 * Converts TransportStats objects to and from JSON with Moshi, using one Long adapter for the four
 * counters and one String adapter for the ten text fields. fromJson walks the object once. For
 * each recognised key, it stores the value and clears that key's bit in mask0. Afterward, the mask
 * decides the constructor. When all fourteen keys are present, the plain constructor is used.
 * Otherwise a reflectively found default-argument constructor fills in every property whose key
 * was absent. toJson emits all fourteen keys in option order. The only state kept across calls is
 * the cached reflective constructor.
 */
package com.evlaria.babymonitor3g.data.model.analytics

import com.evlaria.babymonitor3g.data.model.analytics.ConnectionStats.TransportStats
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as MoshiUtil

class ConnectionStats_TransportStatsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TransportStats>() {
  /**
   * Position in this list equals the case number in fromJson and the bit cleared in mask0; the
   * four counters come first to match the constructor's Long parameters.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("packetsSent", "packetsReceived",
      "bytesSent", "bytesReceived", "rtcpTransportStatsId", "iceRole", "dtlsState",
      "selectedCandidatePairId", "localCertificateId", "remoteCertificateId", "tlsVersion",
      "dtlsCipher", "srtpCipher", "tlsGroup")

  /**
   * Boxed Long adapter: JSON null for a counter becomes null, while a non-integral number makes
   * the read fail.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "packetsSent")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "rtcpTransportStatsId")

  /**
   * Filled on the first read that lacks some key. If threads race, each may look the constructor
   * up, and whichever value is stored is reused afterward.
   */
  @Volatile
  private var constructorRef: Constructor<TransportStats>? = null

  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("ConnectionStats.TransportStats").append(')') }

  override fun fromJson(reader: JsonReader): TransportStats {
    reader.beginObject()
    var packetsSent: Long? = null
    var packetsReceived: Long? = null
    var bytesSent: Long? = null
    var bytesReceived: Long? = null
    var rtcpTransportStatsId: String? = null
    var iceRole: String? = null
    var dtlsState: String? = null
    var selectedCandidatePairId: String? = null
    var localCertificateId: String? = null
    var remoteCertificateId: String? = null
    var tlsVersion: String? = null
    var dtlsCipher: String? = null
    var srtpCipher: String? = null
    var tlsGroup: String? = null
    // Bit n set means option n has not been read; starting at -1 marks all fourteen properties as
    // absent.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          packetsSent = nullableLongAdapter.fromJson(reader)
          // Clearing bit 0 marks packetsSent as supplied even when the JSON value is null, so null
          // replaces the default.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          packetsReceived = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          bytesSent = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          bytesReceived = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          rtcpTransportStatsId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          iceRole = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          dtlsState = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          selectedCandidatePairId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          localCertificateId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          remoteCertificateId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          tlsVersion = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          dtlsCipher = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          srtpCipher = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          tlsGroup = nullableStringAdapter.fromJson(reader)
          // tlsGroup is the highest option, bit 13; a fifteenth property would need bit 14 here
          // and a new expected mask below.
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // A key not in options is skipped along with its full value, so extra stats fields are
          // tolerated.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reached only when bits 0 to 13 are all cleared. Example: only packetsSent and tlsGroup
    // present gives -1 & 0xfffffffe & 0xffffdfff = 0xffffdffe. That is unequal, so defaults come
    // from the reflective constructor.
    if (mask0 == 0xffffc000.toInt()) {
      return TransportStats(
          packetsSent = packetsSent,
          packetsReceived = packetsReceived,
          bytesSent = bytesSent,
          bytesReceived = bytesReceived,
          rtcpTransportStatsId = rtcpTransportStatsId,
          iceRole = iceRole,
          dtlsState = dtlsState,
          selectedCandidatePairId = selectedCandidatePairId,
          localCertificateId = localCertificateId,
          remoteCertificateId = remoteCertificateId,
          tlsVersion = tlsVersion,
          dtlsCipher = dtlsCipher,
          srtpCipher = srtpCipher,
          tlsGroup = tlsGroup
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      var localConstructor: Constructor<TransportStats>? = constructorRef
      if (localConstructor == null) {
        // Four boxed Longs, then ten Strings, then the Int mask and the marker. This must mirror
        // the property order, or getDeclaredConstructor throws NoSuchMethodException.
        localConstructor =
            TransportStats::class.java.getDeclaredConstructor(Long::class.javaObjectType,
                Long::class.javaObjectType, Long::class.javaObjectType, Long::class.javaObjectType,
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      // mask0 is passed unchanged; its still-set bits select which of the preceding arguments are
      // ignored in favour of defaults.
      return localConstructor.newInstance(
          packetsSent,
          packetsReceived,
          bytesSent,
          bytesReceived,
          rtcpTransportStatsId,
          iceRole,
          dtlsState,
          selectedCandidatePairId,
          localCertificateId,
          remoteCertificateId,
          tlsVersion,
          dtlsCipher,
          srtpCipher,
          tlsGroup,
          mask0,
          null
      )
    }
  }

  /**
   * Writes every property, including nulls; whether a null appears in the output depends on the
   * writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: TransportStats?) {
    if (value_ == null) {
      // Null input is rejected; wrap the adapter in nullSafe() for nullable values.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("packetsSent")
    nullableLongAdapter.toJson(writer, value_.packetsSent)

    writer.name("packetsReceived")
    nullableLongAdapter.toJson(writer, value_.packetsReceived)

    writer.name("bytesSent")
    nullableLongAdapter.toJson(writer, value_.bytesSent)

    writer.name("bytesReceived")
    nullableLongAdapter.toJson(writer, value_.bytesReceived)

    writer.name("rtcpTransportStatsId")
    nullableStringAdapter.toJson(writer, value_.rtcpTransportStatsId)

    writer.name("iceRole")
    nullableStringAdapter.toJson(writer, value_.iceRole)

    writer.name("dtlsState")
    nullableStringAdapter.toJson(writer, value_.dtlsState)

    writer.name("selectedCandidatePairId")
    nullableStringAdapter.toJson(writer, value_.selectedCandidatePairId)

    writer.name("localCertificateId")
    nullableStringAdapter.toJson(writer, value_.localCertificateId)

    writer.name("remoteCertificateId")
    nullableStringAdapter.toJson(writer, value_.remoteCertificateId)

    writer.name("tlsVersion")
    nullableStringAdapter.toJson(writer, value_.tlsVersion)

    writer.name("dtlsCipher")
    nullableStringAdapter.toJson(writer, value_.dtlsCipher)

    writer.name("srtpCipher")
    nullableStringAdapter.toJson(writer, value_.srtpCipher)

    writer.name("tlsGroup")
    nullableStringAdapter.toJson(writer, value_.tlsGroup)

    writer.endObject()
  }
}
