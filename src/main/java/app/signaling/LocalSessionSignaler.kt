/*
 * Implements the same signaling contract as FirebaseSessionSignaler, but over offersRef and
 * answersRef, where offers are keyed by station alone and answers by session. createSession does
 * nothing here, so no existing offer is cleared before setRemoteDescription writes to the station
 * node. addStream watches that same station node until its value is removed. observeSession and
 * removeStream read and delete the session's answer node. Each method resolves its root reference
 * as a Single before touching the database.
 */
package app.signaling

import app.connection.RoomDatabaseRefs
import app.data.firebase.observeValueEvents
import app.data.firebase.observeValueWithPrefetch
import app.data.firebase.removeValueCompletable
import app.data.firebase.setValueWithAdapter
import app.sharing.SessionRepository
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.evlaria.babymonitor3g.data.model.webRtc.Sdp
import com.evlaria.babymonitor3g.data.model.webRtc.SdpJsonAdapter
import com.squareup.moshi.Moshi
import org.webrtc.SessionDescription
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single

class LocalSessionSignaler(
    private val room: RoomDatabaseRefs,
    private val auth: SessionRepository,
    private val moshi: Moshi,
) : SdpApi {

    /**
     * Created lazily once per instance and reused both for encoding offers and for decoding
     * answers.
     */
    private val sdpAdapter by lazy {
        SdpJsonAdapter(moshi)
    }

    override fun createSession(stationId: String, sessionId: String): Completable {
        // No-op for local sessions.
        return Completable.complete()
    }

    override fun setRemoteDescription(
        stationId: String,
        sessionId: String,
        offer: SessionDescription
    ): Completable {
        // Evaluated at call time, so a null id throws from this method itself rather than through
        // the returned Completable.
        val userId = auth.currentUserId ?: throw Exception("User id is null")
        val sdp = Sdp.fromSessionDescription(offer, userId, sessionId)
        // Written at offersRef/stationId with no session level, so a later offer for the same
        // station targets the same node.
        return stationRef(stationId).flatMapCompletable { ref -> ref.writeSdp(sdp) }
    }

    /**
     * Deletes the answer node for this session.
     */
    override fun removeStream(sessionId: String): Completable =
        sessionRef(sessionId).flatMapCompletable { it.removeRef() }

    /**
     * sessionId is unused. Completes once the station node holds no offer; no snapshot is emitted.
     */
    override fun addStream(
        stationId: String,
        sessionId: String
    ): Completable =
        stationRef(stationId).flatMapPublisher { it.observeValueEvents() }
            .filter { it.isMissing() }
            .firstElement()
            .ignoreElement()

    /**
     * Decoded answers that fail isCorrect are filtered out; the Flowable stays open for later
     * values.
     */
    override fun observeSession(sessionId: String): Flowable<Sdp> =
        sessionRef(sessionId).flatMapPublisher { ref -> ref.toSdpSnapshot() }
            .filter { it.isValidSdp() }

    /**
     * One offer node per station; no session id is part of this path.
     */
    private fun stationRef(stationId: String): Single<DatabaseReference> =
        room.offersRef.map { it.child(stationId) }

    private fun sessionRef(sessionId: String): Single<DatabaseReference> =
        room.answersRef.map { it.child(sessionId) }

    private fun DatabaseReference.removeRef() = removeValueCompletable()

    private fun DatabaseReference.writeSdp(sdp: Sdp) =
        setValueWithAdapter(sdp, sdpAdapter, removeDisconnect = true)

    private fun DatabaseReference.toSdpSnapshot() =
        observeValueWithPrefetch(sdpAdapter)

    private fun Sdp.isValidSdp(): Boolean = isCorrect()

    /**
     * True when the snapshot has no value, which is what ends the wait in addStream.
     */
    private fun DataSnapshot.isMissing(): Boolean = !exists()
}
