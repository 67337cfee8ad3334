package com.evlaria.babymonitor3g.data.model.analytics

import android.os.Bundle

/**
 * An analytics record: the event name and parameters to log, and the device and app version that
 * sent it.
 */
interface AnalyticsEvent {
    val deviceModel: String
    val appver: String
    val eventName: String
    val params: Bundle
}
