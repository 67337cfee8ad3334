/*
 * Records a waiting period as an analytics event whose duration is measured at runtime: create()
 * stamps the start time, and calcDuration() later sets duration to the elapsed milliseconds.
 * Duration, backPressed and networkType are vars so they can change after construction.
 */
package com.evlaria.babymonitor3g.data.model.analytics

import android.os.Bundle
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.WithTimestamp
import java.util.Date

data class WaitingAnalytics(
    var duration: Long = 0,
    val type: String = "EMPTY",
    var backPressed: Boolean = false,
    var networkType: NetworkType = NetworkType.UNDEF,

    override val deviceModel: String = App.getDeviceModel(),
    override val appver: String = "2.205"
) : WithTimestamp(), AnalyticsEvent {

    // Set by create(); calcDuration() measures from this moment
    private var startTime: Long? = null

    override val eventName get() = EVENT_WAITING

    override val params: Bundle
        get() = Bundle().apply {
            putLong(PARAM_DURATION, duration)
            putString(PARAM_WAITING_TYPE, type)
            putBoolean(PARAM_BACKPRESSED, backPressed)
        }

    /**
     * Leaves duration unchanged when startTime is null, as for instances built with the
     * constructor instead of create(); for example, a start of 1000 and a current time of 4500
     * give a duration of 3500.
     */
    fun calcDuration() {
        startTime?.apply {
            duration = Date().time - this
        }
    }

    companion object {
        const val EVENT_WAITING = "waiting"

        const val PARAM_DURATION = "durationRtc"
        const val PARAM_WAITING_TYPE = "waiting_type"
        const val PARAM_BACKPRESSED = "back_pressed"

        fun create(type: String, networkType: NetworkType?) =
                WaitingAnalytics(
                        type = type,
                        networkType = networkType ?: NetworkType.UNDEF
                ).apply {
                    startTime = Date().time
                }

    }
}
