/*
 * Describes one WebRTC session as an analytics event, carrying RTC duration, reconnect count, role
 * and network type; the params getter packs these into a new Bundle under the companion's key
 * constants on each read.
 */
package com.evlaria.babymonitor3g.data.model.analytics

import android.os.Bundle
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.WithTimestamp
import com.evlaria.babymonitor3g.data.model.child_parent.Role

data class RtcSession(
    val durationRtc: Long = 0,
    val durationActivity: Long = 0,
    val role: Role = Role.NoRole,
    val reconnects: Int = 0,
    val networkType: NetworkType = NetworkType.UNDEF,

    override val deviceModel: String = App.getDeviceModel(),
    override val appver: String = "2.205"

) : WithTimestamp(), AnalyticsEvent {
    override val eventName get() = EVENT_WEBRTC_SESSION

    override val params: Bundle
        get() = Bundle().apply {
            // The session's duration goes under the same "durationRtc" key string that
            // RtcConnection and WaitingAnalytics use for their duration.
            putLong(PARAM_DURATION, durationRtc)
            // Stored with putInt, so a reader of the Bundle must fetch it as an Int, unlike the
            // Long duration.
            putInt(PARAM_WEBRTC_RECONNECT, reconnects)
            putString(PARAM_ROLE, role.name)
            putString(PARAM_NETWORK, networkType.name)
        }

    companion object {
        const val EVENT_WEBRTC_SESSION = "webrtc_session"

        const val PARAM_DURATION = "durationRtc"
        const val PARAM_ROLE = "role"
        const val PARAM_NETWORK = "network"
        const val PARAM_WEBRTC_RECONNECT = "webrtc_reconnect"
    }
}
