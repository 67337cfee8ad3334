package app.rtc

import org.webrtc.SessionDescription

/**
 * One WebRTC session between this device and a remote one: the remote's id, the session's id
 * (the signaling key), the remote offer when the other side made it, and the signaling API
 * version. Without an offer this side is the one that offers.
 */
class RtcSession(
    val remoteId: String?,
    val sessionId: String?,
    val offer: SessionDescription?,
    val api: Int
) {
    val isOfferMissing: Boolean get() = offer == null
}
