/*
 * Drives session description exchange through the realtime database, using offer nodes nested by
 * station and then session under offers2Ref, and answer nodes keyed by session under answers2Ref.
 * Each public method first resolves its root reference from RoomDatabaseRefs as a Single, then
 * derives the child path and runs one database operation on it. createSession clears the offer
 * node, setRemoteDescription writes to it, and addStream watches it until it is gone.
 * observeSession reads the session's answer node and removeStream deletes it.
 */
package app.signaling

import app.connection.RoomDatabaseRefs
import app.data.firebase.observeValueEvents
import app.data.firebase.observeValueWithPrefetch
import app.data.firebase.removeValueAndCancelDisconnect
import app.data.firebase.removeValueCompletable
import app.data.firebase.setValueWithAdapter
import app.sharing.SessionRepository
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.evlaria.babymonitor3g.data.model.webRtc.Sdp
import com.evlaria.babymonitor3g.data.model.webRtc.SdpJsonAdapter
import com.squareup.moshi.Moshi
import logging.Logger
import org.webrtc.SessionDescription
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single

class FirebaseSessionSignaler(
    private val room: RoomDatabaseRefs,
    private val auth: SessionRepository,
    private val moshi: Moshi,
) : SdpApi {

    /**
     * Built on first use and then shared by the write in setRemoteDescription and the reads in
     * observeSession.
     */
    private val sdpAdapter by lazy {
        SdpJsonAdapter(moshi)
    }

    /**
     * Removes any offer already at the station/session path; the log line runs only after that
     * removal completes without error.
     */
    override fun createSession(stationId: String, sessionId: String): Completable =
        stationSessionRef(stationId, sessionId)
            .flatMapCompletable { it.clearOfferRef() }
            .doOnComplete {
                Logger.log("Offer cleared")
            }

    override fun setRemoteDescription(
        stationId: String,
        sessionId: String,
        offer: SessionDescription
    ): Completable {
        // The user id is read when this method is called, so a missing id throws straight to the
        // caller instead of arriving as an error on the returned Completable.
        val userId = auth.currentUserId
            ?: throw Exception("UserId is null")

        // Bundles the WebRTC description with the current user id and the session id before it is
        // encoded.
        val sdp = Sdp.fromSessionDescription(offer, userId, sessionId)

        return stationSessionRef(stationId, sessionId)
            .flatMapCompletable { ref -> ref.writeSdp(sdp) }
    }

    override fun removeStream(sessionId: String): Completable = sessionRef(sessionId)
        .flatMapCompletable { it.removeSessionRef() }

    /**
     * Completes once no offer is left at this station/session path, that is once the station has
     * taken it. No snapshot reaches the caller.
     */
    override fun addStream(
        stationId: String,
        sessionId: String
    ): Completable = stationSessionRef(stationId, sessionId)
        .flatMapPublisher { it.observeValueEvents() }
        .filter { it.isMissing() }
        .firstElement()
        .ignoreElement()

    /**
     * Emits each decoded answer found at answers2Ref/sessionId; a value that fails isCorrect is
     * dropped and the stream keeps running for later values.
     */
    override fun observeSession(sessionId: String): Flowable<Sdp> = sessionRef(sessionId)
        .flatMapPublisher { ref -> ref.toSdpSnapshot() }
        .filter { it.isValidSdp() }

    private fun sessionRef(sessionId: String): Single<DatabaseReference> =
        room.answers2Ref.map { root -> root.child(sessionId) }

    /**
     * Offers are nested two levels, station then session, so different sessions at one station get
     * separate nodes; LocalSessionSignaler keys offers by station alone.
     */
    private fun stationSessionRef(
        stationId: String,
        sessionId: String
    ): Single<DatabaseReference> =
        room.offers2Ref.map { it.child(stationId).child(sessionId) }

    private fun DatabaseReference.removeSessionRef() = removeValueCompletable()

    private fun DatabaseReference.clearOfferRef() =
        removeValueAndCancelDisconnect()

    private fun Sdp.isValidSdp(): Boolean = isCorrect()

    private fun DatabaseReference.toSdpSnapshot() =
        observeValueWithPrefetch(sdpAdapter)

    /**
     * True when the snapshot holds no value, which is the condition that ends the wait in
     * addStream.
     */
    private fun DataSnapshot.isMissing(): Boolean = !exists()

    private fun DatabaseReference.writeSdp(sdp: Sdp) =
        setValueWithAdapter(sdp, sdpAdapter, removeDisconnect = true)
}
