package app.webrtc

import org.webrtc.PeerConnection

/**
 * Null and every other state, such as CHECKING or DISCONNECTED, count as not connected.
 */
fun isConnected(state: PeerConnection.IceConnectionState?): Boolean {
    return (state == PeerConnection.IceConnectionState.CONNECTED) ||
            (state == PeerConnection.IceConnectionState.COMPLETED)
}

/**
 * Marks a caught exception as deliberately ignored.
 */
fun Throwable.ignoreError() {
}
