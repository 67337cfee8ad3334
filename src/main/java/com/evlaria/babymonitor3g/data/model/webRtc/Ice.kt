/*
 * Holds one ICE candidate in a JSON-mappable form and converts it to and from the WebRTC
 * IceCandidate type; id is excluded from JSON and stays null when built from a candidate.
 */
package com.evlaria.babymonitor3g.data.model.webRtc

import com.evlaria.babymonitor3g.data.model.Identifiable
import com.squareup.moshi.JsonClass
import org.webrtc.IceCandidate

@JsonClass(generateAdapter = true)
data class Ice(

    @Transient
    override var id: String? = null,

    val sdpMLineIndex: Int? = null,

    val sdpMid: String? = null,

    val sdp: String? = null

): Identifiable {

    /**
     * A missing line index becomes -1.
     */
    fun toIceCandidate(): IceCandidate {
        return IceCandidate(
            sdpMid,
            sdpMLineIndex ?: -1,
            sdp
        )
    }

    companion object {

        fun fromIceCandidate(iceCandidate: IceCandidate): Ice {
            return Ice(
                sdpMLineIndex = iceCandidate.sdpMLineIndex,
                sdpMid = iceCandidate.sdpMid,
                sdp = iceCandidate.sdp
            )
        }
    }
}
