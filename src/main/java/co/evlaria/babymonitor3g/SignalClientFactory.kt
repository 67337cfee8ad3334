package co.evlaria.babymonitor3g

import app.rtc.RtcSession
import io.reactivex.rxjava3.core.Scheduler

/**
 * Makes the signal client of a session; results reach the listener on resultScheduler.
 */
interface SignalClientFactory {

    fun createSession(
        rtcSession: RtcSession,
        resultScheduler: Scheduler,
        listener: SignalClient.SignalClientListener
    ): SignalClient
}
