/*
 * Carries an SDP offer or answer with its sender and session ids, converting to and from the
 * WebRTC SessionDescription.
 */
package com.evlaria.babymonitor3g.data.model.webRtc

import com.squareup.moshi.JsonClass
import org.webrtc.SessionDescription

@JsonClass(generateAdapter = true)
data class Sdp(

    val senderUuid: String = "",

    val type: SessionDescription.Type? = null,

    val description: String? = null,

    val sessionId: String? = null

) {

    /**
     * True only when senderUuid is non-empty and type and description are set; sessionId is not
     * checked.
     */
    fun isCorrect(): Boolean {
        return senderUuid.isNotEmpty() && type != null && description != null
    }

    /**
     * A null type or description is passed on unchanged.
     */
    fun toSessionDescription(): SessionDescription {
        return SessionDescription(type, description)
    }

    companion object {

        fun fromSessionDescription(
            sessionDescription: SessionDescription,
            senderUuid: String,
            sessionId: String
        ): Sdp {
            return Sdp(
                senderUuid,
                sessionDescription.type,
                sessionDescription.description,
                sessionId
            )
        }
    }
}
