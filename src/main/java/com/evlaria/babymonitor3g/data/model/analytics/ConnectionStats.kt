package com.evlaria.babymonitor3g.data.model.analytics

import android.os.Bundle
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import org.webrtc.RTCStats
import org.webrtc.RTCStatsReport

data class ConnectionStats(
    val connectionType: ConnectionType?,
    val relayProtocol: String?,
    val networkType: String?,
    val audioCodec: String?,
    val videoCodec: String?,
    val videoResolution: String?,
    val isParent: Boolean = false,
) {
    enum class Type(val strName: String) {
        CODEC("codec"),
        INBOUND_RTP("inbound-rtp"),
        OUTBOUND_RTP("outbound-rtp"),
        REMOTE_INBOUND("remote-inbound-rtp"),
        REMOTE_OUTBOUND("remote-outbound-rtp"),
        CSRC("csrc"),
        PEER_CONNECTION("peer-connection"),
        DATA_CHANNEL("data-channel"),
        STREAM("stream"),
        TRACK("track"),
        SENDER("sender"),
        RECEIVER("receiver"),
        TRANSPORT("transport"),
        CANDIDATE_PAIR("candidate-pair"),
        LOCAL_CANDIDATE("local-candidate"),
        REMOTE_CANDIDATE("remote-candidate"),
        CERTIFICATE("certificate"),
        STAN_SERVER_CONNECTION("stunserverconnection");

        companion object {
            /**
             * The match is exact and case-sensitive, and an unknown name returns null.
             */
            fun fromString(stringType: String) = values().find { it.strName == stringType }
        }
    }

    enum class ConnectionType(val strName: String) {
        HOST("host"),
        SERVER_REFLEXIVE("srflx"),
        PEER_REFLEXIVE("prflx"),
        RELAY("relay");

        companion object {
            /**
             * A null or unmatched input returns null.
             */
            fun fromString(stringType: String?) = values().find { it.strName == stringType }
        }
    }

    /**
     * The ConnectionStats_*JsonAdapter classes used below are generated from these class names, so
     * renaming a class breaks those calls.
     */
    @JsonClass(generateAdapter = true)
    data class TransportStats(
        // Total bytes/packets sent over the transport.
        val packetsSent: Long? = null,
        // Total bytes/packets received over the transport.
        val packetsReceived: Long? = null,
        // Total bytes/packets sent over the transport.
        val bytesSent: Long? = null,
        // Total bytes/packets received over the transport.
        val bytesReceived: Long? = null,
        // Returns the ID of the RTCTransportStats object for the RTCP transport, if
        // multiplexing is not enabled and RTCP is used. ("If RTP and RTCP are not multiplexed")
        val rtcpTransportStatsId: String? = null,
        // It is one of the following values:
        // "unknown": Default value, essentially meaning the ICE state is not known.
        // "controlling": The peer is currently in controlling mode.
        // "controlled": The peer is currently in controlled mode.
        val iceRole: String? = null,
        // Can be any of the following values:
        // "new" = 0,
        // "connecting" = 1,
        // "connected" = 2,
        // "closed" = 3
        // "failed" = 4
        val dtlsState: String? = null,
        val selectedCandidatePairId: String? = null,
        // A unique identifier that is associated to the object that was inspected
        // to produce the RTCCertificateStats associated with the local certificate.
        val localCertificateId: String? = null,
        // A unique identifier that is associated to the object that was inspected
        // to produce the RTCCertificateStats associated with the remote certificate.
        val remoteCertificateId: String? = null,
        val tlsVersion: String? = null,
        // String describing the parameters negotiated by the DTLS handshake.
        // Examples of values:
        // "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384"
        // "TLS_DHE_DSS_WITH_AES_256_GCM_SHA384"
        // "TLS_DHE_RSA_WITH_AES_256_GCM_SHA384"
        // "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384"
        // "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256"
        // "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA"
        val dtlsCipher: String? = null,
        // Descriptive name of the protection profile used by the SRTP transforms in
        // its default values (which is used if the DTLS handshake does not renegotiate
        // what cipher suite to use). Example: "SRTP_AEAD_AES_256_GCM"
        val srtpCipher: String? = null,
        val tlsGroup : String? = null,

    ) {
    }

    @JsonClass(generateAdapter = true)
    data class IceCandidate(
        // It is a unique identifier that is associated to the object that was
        // inspected to produce the RTCTransportStats associated with this
        // candidate.
        val transportId: String? = null,
        val networkType: String? = null,
        // The local IP address of this candidate.
        val address: String? = null,
        // The local port number used by the candidate.
        val port: Long? = null,
        // It is one of the following values:
        // "udp",
        // "tcp"
        val protocol: String? = null,
        // It is one of the following values:
        // "host",
        // "srflx", - Server reflexive
        // "prflx"- Peer reflexive
        // "relay"
        val candidateType: String? = null,
        val priority: Long? = null,
        // For local candidates this is the URL of the ICE server from which the
        // candidate was obtained. For remote candidates, this value is unspecified.
        val url: String? = null,
        // It is one of the following values:
        // "udp",
        // "tcp",
        // "tls"
        // It represents the protocol used by the endpoint to communicate with the
        // TURN server. This is only present for local candidates.
        val relayProtocol: String? = null,
        // ICE candidate is deleted for ICE restarts
        val deleted: Boolean = false,
    ) {
    }

    @JsonClass(generateAdapter = true)
    data class IceCandidatePair(
        val transportId: String? = null,
        val localCandidateId: String? = null,
        val remoteCandidateId: String? = null,
        val state: String? = null,
        // Flag indicating whether this is the highest-priority candidate pair
        // in the check list that has been selected by both agents.
        val nominated: Boolean? = null,
        val packetsSent: Long? = null,
        val packetsReceived: Long? = null,
        val bytesSent: Long? = null,
        val bytesReceived: Long? = null,
    )

    /**
     * This holds the same text as EVENT_WEBRTC_STATS, so the two must be kept equal.
     */
    val eventName = "webrtc_stats"

    fun getParams(): Bundle = Bundle().apply {
        // The key is always written, with a null value when the type is unknown. The enum name is
        // sent, for example "SERVER_REFLEXIVE", not the ICE text "srflx".
        putString("connectionType", connectionType?.name)

        // This key is left out of the bundle when the value is null.
        relayProtocol?.let { putString("relayProtocol", it) }

        // Unlike the optional strings below, networkType is written even when it is null.
        putString("networkType", networkType)

        audioCodec?.let { putString("audioCodec", it) }

        videoCodec?.let { putString("videoCodec", it) }

        videoResolution?.let { putString("videoResolution", it) }

        putBoolean("isParent", isParent)
    }

    companion object {
        const val EVENT_WEBRTC_STATS = "webrtc_stats"

        /**
         * This never throws for missing stats. Each field that cannot be resolved is null, and
         * only isParent is always set.
         */
        fun fromRtcStatsReport(
            rtcReport: RTCStatsReport,
            moshi: Moshi,
            isParent: Boolean,
        ): ConnectionStats {
            val reportsMap = rtcReport.statsMap

            val rtcStats = reportsMap.entries.map { it.value }

            // Only the first "transport" entry found is read, in the iteration order of statsMap.
            val transportStats = rtcStats.find { it.type == Type.TRANSPORT.strName }?.members?.let {
                // The generated adapter maps the members map onto the properties by name. Keys
                // with no matching property are not used, and missing ones keep their defaults.
                ConnectionStats_TransportStatsJsonAdapter(moshi).fromJsonValue(it)
            }

            // This resolves transport, then selected candidate pair, then local candidate. Any
            // missing id or entry along the way leaves every later value null.
            val selectedCandidateStats =
                transportStats?.selectedCandidatePairId?.let { reportsMap[it] }?.members?.let {
                    ConnectionStats_IceCandidatePairJsonAdapter(moshi).fromJsonValue(it)
                }

            val localCandidateStats =
                selectedCandidateStats?.localCandidateId?.let { reportsMap[it] }?.members?.let {
                    ConnectionStats_IceCandidateJsonAdapter(moshi)
                        .fromJsonValue(it)
                }

            // A null or unrecognised candidateType gives a null connectionType.
            val connectionType =
                ConnectionType.Companion.fromString(localCandidateStats?.candidateType)

            val outboundRtp = rtcStats.filter { it.type == Type.OUTBOUND_RTP.strName }

            // Only the first outbound-rtp entry with mediaType "video" counts, and any others are
            // ignored. If there is none, codecId is null and videoCodec ends up null.
            val videoCodecId =
                outboundRtp.find { it.members?.get("mediaType") == "video" }?.members?.get("codecId")

            // This uses the same first video outbound-rtp entry as the codec lookup, so codec and
            // resolution describe one stream.
            val videoTrackId =
                outboundRtp.find { it.members?.get("mediaType") == "video" }?.members?.get("trackId")

            val audioCodecId =
                outboundRtp.find { it.members?.get("mediaType") == "audio" }?.members?.get("codecId")

            val videoCodec = reportsMap[videoCodecId]?.members?.get("mimeType")?.toString()

            val audioCodec = reportsMap[audioCodecId]?.members?.get("mimeType")?.toString()

            // A missing frame size turns into the text "null", and any value whose text is not a
            // plain integer fails toInt(). Both are caught and give a null resolution rather than
            // an exception.
            val videoResolution = reportsMap[videoTrackId]?.members?.let {
                try {
                    val width = it["frameWidth"].toString().toInt()
                    val height = it["frameHeight"].toString().toInt()

                    // A zero width or height yields null rather than a text size, so "W0 x H0" is
                    // never reported. For 1280 and 720 the result is "W1280 x H720".
                    if (width == 0 || height == 0) {
                        null
                    } else {
                        "W$width x H$height"
                    }
                } catch (e: NumberFormatException) {
                    null
                }
            }

            return ConnectionStats(
                connectionType = connectionType,
                relayProtocol = localCandidateStats?.relayProtocol,
                networkType = localCandidateStats?.networkType,
                audioCodec = audioCodec,
                videoCodec = videoCodec,
                videoResolution = videoResolution,
                isParent = isParent,
            )
        }
    }
}
