/*
 * Describes one ICE server in JSON-mappable form and builds the WebRTC PeerConnection.IceServer
 * from it.
 */
package com.evlaria.babymonitor3g.data.model.webRtc

import com.squareup.moshi.JsonClass
import org.webrtc.PeerConnection

@JsonClass(generateAdapter = true)
data class IceServer(

    val uri: String,
    val username: String? = null,
    val password: String? = null

) {

    fun toIceServer(): PeerConnection.IceServer {
        // Credentials are set only when both are present; a lone username or password is dropped.
        return if (username != null && password != null) {
            PeerConnection.IceServer.builder(uri)
                .setUsername(username)
                .setPassword(password)
                .createIceServer()
        } else {
            PeerConnection.IceServer.builder(uri)
                .createIceServer()
        }
    }
}
