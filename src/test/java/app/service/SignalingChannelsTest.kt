/*
 * An end-to-end Robolectric test of offer, answer and ICE exchange between two simulated devices.
 * Each Device builds its own named FirebaseApp with auth, database, session and the signaling
 * factory, and waits until it is signed in. The parent opens a session and sends an offer, and the
 * station reads it, opens a session for the same key and answers. Both then send candidates and
 * the parent withdraws one. Progress is awaited by polling with the main looper idled, since
 * channel callbacks are scheduled on the Android main thread.
 */
package app.service

import android.os.Looper
import app.connection.RoomDatabaseRefs
import app.rtc.RtcSession
import app.settings.SharedPrefs
import app.sharing.SessionRepository
import app.signaling.FirebaseIceCandidateSource
import app.signaling.FirebaseIceRepository
import app.signaling.FirebaseIceRepository2
import app.signaling.FirebaseIceStation
import app.signaling.FirebaseSdpRepository
import app.signaling.FirebaseSdpStation
import app.signaling.FirebaseSessionSignaler
import app.signaling.FirebaseSignalingFactory
import app.signaling.LocalSessionSignaler
import co.evlaria.babymonitor3g.SignalClient
import com.evlaria.babymonitor3g.data.model.webRtc.Sdp
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.FirebaseDatabase
import com.squareup.moshi.Moshi
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.webrtc.IceCandidate
import org.webrtc.SessionDescription

/**
 * A parent and a station, two signed-in devices of one room, exchange an offer, an answer and ICE
 * candidates through the signaling channels that FirebaseSignalingFactory makes, over the Firebase
 * stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class SignalingChannelsTest {

    private val context = RuntimeEnvironment.getApplication()
    private val moshi = Moshi.Builder().build()
    /**
     * Both devices share these preferences, so both resolve the same room id.
     */
    private val settings = SharedPrefs(context).apply { roomId.set("room-1") }

    private inner class Device(name: String) {
        /**
         * A separately named FirebaseApp per device gives each its own auth user and database
         * instance.
         */
        private val app = FirebaseApp.initializeApp(
            context, FirebaseOptions.Builder().setApplicationId(name).build(), name
        )
        val database: FirebaseDatabase = FirebaseDatabase.getInstance(app)
        val session = SessionRepository(
            FirebaseAuth.getInstance(app), settings, database, moshi,
            FirebaseCrashlytics.getInstance(), FirebaseAnalytics.getInstance(context)
        )
        private val room = RoomDatabaseRefs(database, settings, session)
        val stationSdp = FirebaseSdpRepository(room, session, moshi)
        val signaling = FirebaseSignalingFactory(
            LocalSessionSignaler(room, session, moshi), FirebaseSdpStation(room, session, moshi),
            FirebaseSessionSignaler(room, session, moshi), stationSdp,
            FirebaseIceCandidateSource(room, session), FirebaseIceRepository(room, session),
            FirebaseIceRepository2(room, session), FirebaseIceStation(room, session)
        )
        /**
         * Declared last, so it runs after the other properties are built; constructing a Device
         * waits up to 10 seconds for the sign-in.
         */
        val uid: String = awaitValue("$name's sign-in") { session.firstState }
    }

    /**
     * Subscribes, polls until a value arrives, then disposes, turning a Single into a plain value
     * for setup code. An error is thrown from the subscriber instead of being waited out.
     */
    private fun <T : Any> awaitValue(what: String, single: () -> io.reactivex.rxjava3.core.Single<T>): T {
        var value: T? = null
        val subscription = single().subscribe({ value = it }, { throw it })
        waitFor(what) { value != null }
        subscription.dispose()
        return value!!
    }

    private class Received : SignalClient.SignalClientListener {
        /**
         * Copy-on-write lists let callbacks add entries while the test thread reads them in
         * waitFor conditions.
         */
        val descriptions = CopyOnWriteArrayList<SessionDescription>()
        val added = CopyOnWriteArrayList<IceCandidate>()
        val removed = CopyOnWriteArrayList<IceCandidate>()
        val errors = CopyOnWriteArrayList<Throwable>()
        override fun onRemoteDescription(description: SessionDescription) { descriptions += description }
        override fun onIceCandidateAdded(iceCandidate: IceCandidate) { added += iceCandidate }
        override fun onIceCandidateRemoved(iceCandidate: IceCandidate) { removed += iceCandidate }
        override fun onError(exception: Throwable) { errors += exception }
    }

    /**
     * Polls every 10 ms for at most 10 seconds. Each round idles the main looper so that work
     * posted to the main thread, including callbacks on AndroidSchedulers.mainThread(), actually
     * runs under Robolectric.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun offerAnswerAndCandidatesReachTheOtherSide() {
        val parent = Device("parent")
        val station = Device("station")
        // The parent offers under a new session key (signaling API 2), as the parent controller does.
        val sessionKey = parent.database.reference.push().key!!
        val atParent = Received()
        val parentChannel = parent.signaling.createSession(
            RtcSession(station.uid, sessionKey, null, 2), AndroidSchedulers.mainThread(), atParent
        )
        val offer = SessionDescription(SessionDescription.Type.OFFER, "v=0\r\no=- 1 2 IN IP4 0.0.0.0\r\n")
        parentChannel.sendOffer(offer)
        // Listening starts after the offer is sent; the answer and candidates then arrive through
        // atParent.
        parentChannel.listenAnswers()
        parentChannel.listenForIceCandidates()
        var offerRead = false
        parentChannel.readOffers().subscribe { offerRead = true }

        val offers = CopyOnWriteArrayList<Sdp>()
        val offerWatch = station.stationSdp.observeOffers().subscribe { offers += it }
        waitFor("the offer at the station") { offers.isNotEmpty() }
        // single() also checks that exactly one offer was seen.
        val sdp = offers.single()
        assertEquals(parent.uid, sdp.senderUuid)
        assertEquals(offer.description, sdp.toSessionDescription().description)
        // The station took the offer away, which is what the parent waits for.
        waitFor("the offer to be read") { offerRead }

        // The station answers in the session the offer names, as the child controller does.
        val atStation = Received()
        // The station's session carries the parent's uid and the offer's session id and
        // description, mirroring the parent's own session.
        val stationChannel = station.signaling.createSession(
            RtcSession(sdp.senderUuid, sdp.sessionId, sdp.toSessionDescription(), 2),
            AndroidSchedulers.mainThread(), atStation
        )
        stationChannel.listenForIceCandidates()
        val answer = SessionDescription(SessionDescription.Type.ANSWER, "v=0\r\no=- 2 2 IN IP4 0.0.0.0\r\n")
        stationChannel.sendAnswer(answer)
        // The answer reaches the parent through its listener rather than through a watch like the
        // offer.
        waitFor("the answer at the parent") { atParent.descriptions.isNotEmpty() }
        assertEquals(SessionDescription.Type.ANSWER, atParent.descriptions.single().type)
        assertEquals(answer.description, atParent.descriptions.single().description)

        val fromParent = IceCandidate("0", 0, "candidate:1 1 udp 2122260223 parent.local 9 typ host")
        val fromStation = IceCandidate("1", 1, "candidate:2 1 udp 2122260223 station.local 9 typ host")
        parentChannel.sendIceCandidate(fromParent)
        stationChannel.sendIceCandidate(fromStation)
        waitFor("both candidates") { atStation.added.isNotEmpty() && atParent.added.isNotEmpty() }
        // Each side receives only the other's candidate; its own write does not come back to it as
        // added.
        assertEquals(listOf(fromParent), atStation.added)
        assertEquals(listOf(fromStation), atParent.added)

        // A candidate the parent withdraws disappears at the station. The parent can name it only
        // once its own write has come back with the candidate's key.
        var polls = 0
        waitFor("the removed candidate") {
            // The removal is sent on the first poll and on every tenth after it, roughly every 100
            // ms or more. It keeps going until the parent knows the key and the station reports
            // the removal.
            if (polls++ % 10 == 0) parentChannel.removeIceCandidates(arrayOf(fromParent))
            atStation.removed.isNotEmpty()
        }
        assertEquals(listOf(fromParent), atStation.removed)

        assertEquals(emptyList<Throwable>(), atParent.errors + atStation.errors)
        parentChannel.dispose()
        stationChannel.dispose()
        offerWatch.dispose()
    }
}
