/*
 * Describes one WebRTC connection as an analytics event: the constructor captures duration, role,
 * network type and whether back was pressed, and the params getter turns these into a Bundle under
 * the companion's key constants.
 */
package com.evlaria.babymonitor3g.data.model.analytics

import android.os.Bundle
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.WithTimestamp
import com.evlaria.babymonitor3g.data.model.child_parent.Role

data class RtcConnection(
    val duration: Long = 0,
    val role: Role = Role.NoRole,
    val backPressed: Boolean = false,
    val networkType: NetworkType = NetworkType.UNDEF,

    override val deviceModel: String = App.getDeviceModel(),
    override val appver: String = "2.205"

) : WithTimestamp(), AnalyticsEvent {
    override val eventName get() = EVENT_WEBRTC_CONNECTION

    override val params: Bundle
        get() = Bundle().apply {
            putLong(PARAM_DURATION, duration)
            // Role and network type are sent as their name strings.
            putString(PARAM_ROLE, role.name)
            putString(PARAM_NETWORK, networkType.name)
            putBoolean(PARAM_BACKPRESSED, backPressed)
        }

    companion object {
        const val EVENT_WEBRTC_CONNECTION = "webrtc_connection"

        const val PARAM_DURATION = "durationRtc"
        const val PARAM_ROLE = "role"
        const val PARAM_NETWORK = "network"
        const val PARAM_BACKPRESSED = "back_pressed"
    }

}
