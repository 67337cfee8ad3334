/*
 * Picks the signaling channel and its Firebase SDP and ICE sources for an RTC session. The
 * session's offer state selects a parent or a station channel, and its api level selects the first
 * or second set of sources for that role.
 */
package app.signaling

import app.rtc.RtcSession
import app.service.ParentSignalingChannel
import app.service.StationSignalingChannel
import co.evlaria.babymonitor3g.SignalClient
import co.evlaria.babymonitor3g.SignalClientFactory
import io.reactivex.rxjava3.core.Scheduler

class FirebaseSignalingFactory(
    private val firebaseSdpParent: LocalSessionSignaler,
    private val firebaseSdpStation: FirebaseSdpStation,
    private val firebaseSdpParent2: FirebaseSessionSignaler,
    private val firebaseSdpStation2: FirebaseSdpRepository,
    private val firebaseIceParent: FirebaseIceCandidateSource,
    private val firebaseIceParent2: FirebaseIceRepository,
    private val firebaseIceStation: FirebaseIceRepository2,
    private val firebaseIceStation2: FirebaseIceStation
) : SignalClientFactory {

    override fun createSession(
        rtcSession: RtcSession,
        resultScheduler: Scheduler,
        listener: SignalClient.SignalClientListener
    ): SignalClient {
        // Sessions with api 2 or higher use the second set of SDP and ICE sources
        return if (rtcSession.isOfferMissing) ParentSignalingChannel(
            rtcSession, listener, resultScheduler,
            if (rtcSession.api >= 2) firebaseSdpParent2 else firebaseSdpParent,
            if (rtcSession.api >= 2) firebaseIceParent2 else firebaseIceParent
        ) else StationSignalingChannel(
            rtcSession, listener, resultScheduler,
            if (rtcSession.api >= 2) firebaseSdpStation2 else firebaseSdpStation,
            if (rtcSession.api >= 2) firebaseIceStation2 else firebaseIceStation
        )
    }
}
