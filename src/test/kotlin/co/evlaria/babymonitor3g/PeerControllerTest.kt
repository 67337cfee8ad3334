/*
 * Connects a parent and a child PeerController through in-memory SignalClients that hand offers,
 * answers and ICE candidates across. The parent's offer goes straight into child.recreate. An
 * answer goes to the other side's listener. Candidates are queued per side and flushed only once
 * that side listens. Errors reported to the shared listener are collected and checked. The tests
 * cover a full connection and close, an answer with no offer, and a candidate sent before the
 * answer.
 */
package co.evlaria.babymonitor3g

import app.rtc.RtcSession
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.webrtc.IceCandidate
import org.webrtc.PeerConnection
import org.webrtc.PeerConnection.IceConnectionState
import org.webrtc.PeerConnectionFactory
import org.webrtc.RTCStatsReport
import org.webrtc.SessionDescription

/** A parent and a child PeerController joined by a signal client that hands messages across. */
@RunWith(RobolectricTestRunner::class)
class PeerControllerTest {

    /**
     * Guarded by synchronized because errors may be reported from the controllers' executor
     * threads.
     */
    private val errors = mutableListOf<Throwable>()
    private val listener = object : PeerController.PeerControllerListener {
        override fun onIceConnectionChange(newState: IceConnectionState) {}
        override fun onError(error: Throwable) { synchronized(errors) { errors.add(error) } }
        override fun onStats(stats: RTCStatsReport) {}
    }

    /**
     * Lazy, so initialization runs once, before the factory is built and on first use.
     */
    private val factory by lazy {
        PeerConnectionFactory.initialize(
            PeerConnectionFactory.InitializationOptions.builder(RuntimeEnvironment.getApplication())
                .createInitializationOptions()
        )
        PeerConnectionFactory.builder().createPeerConnectionFactory()
    }
    /**
     * With no ICE servers the two sides can only find each other through local candidates.
     */
    private val configuration = PeerConnection.RTCConfiguration(emptyList())

    /** Each side's listener, so that what one side sends reaches the other. */
    private val listeners = HashMap<String, SignalClient.SignalClientListener>()

    /** Candidates wait, as in the database, until their side listens for them. */
    private val pending = HashMap<String, MutableList<IceCandidate>>()
    /**
     * Sides whose listener has asked for candidates; deliver flushes a side's queue only once the
     * side is in this set.
     */
    private val listening = HashSet<String>()

    /**
     * Queues the candidate, if there is one, for the side; if that side listens, the whole queue
     * goes to its listener and is emptied. A null candidate only flushes. Synchronized because
     * both controllers call it.
     */
    @Synchronized
    private fun deliver(side: String, candidate: IceCandidate?) {
        val queue = pending.getOrPut(side) { mutableListOf() }
        candidate?.let { queue.add(it) }
        if (side in listening) queue.removeAll { listeners.getValue(side).onIceCandidateAdded(it); true }
    }
    /**
     * Must be set before the parent offers, because the parent's sendOffer calls child.recreate.
     */
    private lateinit var child: PeerController

    /** A parent's candidate that reaches the child while its answer is still being set. */
    private var earlyCandidate: IceCandidate? = null

    /**
     * Records this side's listener and returns a client that delivers what this side sends to the
     * other side.
     */
    private fun signalClients(side: String, other: String) = object : SignalClientFactory {
        override fun createSession(rtcSession: RtcSession, resultScheduler: Scheduler, listener: SignalClient.SignalClientListener): SignalClient {
            listeners[side] = listener
            return object : SignalClient {
                override fun sendOffer(offer: SessionDescription) =
                    child.recreate(RtcSession("parent", rtcSession.sessionId, offer, 2), configuration)
                override fun sendAnswer(answer: SessionDescription) {
                    // The early candidate is given to the child before the answer reaches the
                    // parent.
                    earlyCandidate?.let { child.setRemoteCandidate(it) }
                    listeners.getValue(other).onRemoteDescription(answer)
                }
                override fun sendIceCandidate(iceCandidate: IceCandidate) = deliver(other, iceCandidate)
                override fun removeIceCandidates(iceCandidates: Array<out IceCandidate>) {}
                /**
                 * Completes at once; offers arrive only through sendOffer.
                 */
                override fun readOffers(): Completable = Completable.complete()
                override fun listenAnswers() {}
                override fun listenForIceCandidates() {
                    // Uses the test instance's monitor, the same one @Synchronized deliver holds.
                    synchronized(this@PeerControllerTest) { listening.add(side) }
                    deliver(side, null)
                }
                override fun dispose() {}
            }
        }
    }

    /**
     * Each controller gets its own single-thread executor.
     */
    private fun controller(side: String, other: String) =
        PeerController(factory, null, null, signalClients(side, other), Executors.newSingleThreadExecutor(), listener)

    /**
     * Blocks until the state appears, or throws after 10 seconds.
     */
    private fun PeerController.awaitState(state: IceConnectionState) =
        iceConnectionChangeFlowable().filter { it == state }.firstOrError().timeout(10, TimeUnit.SECONDS).blockingGet()

    @Test
    fun theParentsOfferConnectsBothSides() {
        child = controller("child", "parent")
        val parent = controller("parent", "child")

        // A session with no description makes the parent create the offer.
        parent.recreate(RtcSession("child", "session-1", null, 2), configuration)
        // ParentRtcController reads it as soon as the connection is set up
        assertNotNull(parent.remoteVideoTrack())

        parent.awaitState(IceConnectionState.CONNECTED)
        child.awaitState(IceConnectionState.CONNECTED)
        assertEquals("session-1", child.sessionId())

        parent.close()
        // After close, the state flowable's current value is CLOSED.
        assertEquals(IceConnectionState.CLOSED, parent.iceConnectionChangeFlowable().value)
    }

    @Test
    fun anAnswerWithoutAnOfferIsAWrongState() {
        child = controller("child", "parent")
        // An ANSWER given with no offer made is expected to report WrongState.
        child.recreate(RtcSession("parent", "session-2", SessionDescription(SessionDescription.Type.ANSWER, "v=0"), 2), configuration)

        val error = synchronized(errors) { errors.firstOrNull() }
        // The message shows the recorded error if the type check fails.
        assertTrue("$error", error is PeerController.WrongState)
        assertEquals(null, (error as PeerController.WrongState).sessionId)
    }

    @Test
    fun aCandidateThatArrivesWhileTheAnswerIsSetIsKept() {
        // Set before the controllers are built, so the parent's answer path passes this candidate
        // to the child first.
        earlyCandidate = IceCandidate("0", 0, "candidate:1 1 udp 2122260223 p.local 9 typ host")
        child = controller("child", "parent")
        val parent = controller("parent", "child")

        parent.recreate(RtcSession("child", "session-3", null, 2), configuration)
        child.awaitState(IceConnectionState.CONNECTED)
        // The early candidate must not make either side report an error.
        assertEquals(emptyList<Throwable>(), synchronized(errors) { errors.toList() })
    }
}
