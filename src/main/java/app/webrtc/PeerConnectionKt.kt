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
 * A state from which the connection must be built again: DISCONNECTED, FAILED, CLOSED or none.
 */
fun isDisconnected(state: PeerConnection.IceConnectionState?): Boolean {
    return state == null || state == PeerConnection.IceConnectionState.DISCONNECTED ||
            state == PeerConnection.IceConnectionState.FAILED ||
            state == PeerConnection.IceConnectionState.CLOSED
}

/**
 * Marks a caught exception as deliberately ignored.
 */
fun Throwable.ignoreError() {
}
