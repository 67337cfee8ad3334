/*
 * Reads and writes WebRTC session descriptions in Firebase for the station side. Incoming
 * descriptions are observed under `offersRef/<userId>` and filtered by `isCorrect`, while the
 * local description is written under `answersRef/<sessionId>`. All serialization goes through one
 * lazily built Moshi-based `SdpJsonAdapter`.
 */
package app.signaling

import app.connection.RoomDatabaseRefs
import app.data.firebase.observeValueWithPrefetch
import app.data.firebase.removeValueCompletable
import app.data.firebase.setValueWithAdapter
import app.sharing.SessionRepository
import com.google.firebase.database.DatabaseReference
import com.evlaria.babymonitor3g.data.model.webRtc.Sdp
import com.evlaria.babymonitor3g.data.model.webRtc.SdpJsonAdapter
import com.squareup.moshi.Moshi
import org.webrtc.SessionDescription
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

class FirebaseSdpStation(
    private val room: RoomDatabaseRefs,
    private val auth: SessionRepository,
    private val moshi:Moshi
) : SessionApi {

    /**
     * Observes the signed-in user's node under the offers root, drops values that fail
     * `isCorrect`, and subscribes upstream on the IO scheduler.
     */
    fun subscribeSdp(): Flowable<Sdp> {
        return observeUserRef()
            .flatMapPublisher { sdpRef -> buildAnswerStream(sdpRef) }
            .filter { it.isCorrect() }
            .subscribeOn(Schedulers.io())

    }

    private fun observeSessionRef(sessionId: String): Single<DatabaseReference> =
        room.answersRef.map { it.child(sessionId) }

    private fun observeUserRef(): Single<DatabaseReference> =
        auth.firstState.flatMap { userId -> loadUserSdpRef(userId) }

    private fun loadUserSdpRef(userId: String) =
        room.offersRef.map { it.child(userId) }

    private fun buildAnswerStream(ref: DatabaseReference) =
        ref.observeValueWithPrefetch(sdpAdapter)


    override fun setLocalDescription(sessionId: String, answer: SessionDescription): Completable {
        // The user id is read when this method is called, so a missing id throws directly instead
        // of arriving as an error of the returned Completable.
        val userId = auth.currentUserId ?: throw Exception("User id is null")
        val sdp = Sdp.fromSessionDescription(answer, userId, sessionId)
        return observeSessionRef(sessionId)
            .flatMapCompletable { buildOfferRecord(sdp, it) }
    }

    /**
     * Deletes the signed-in user's node under the offers root rather than reading it.
     */
    override fun getSession(sessionId: String): Completable {
        return observeUserRef()
            .flatMapCompletable { removeSdpRecord(it) }
    }

    private fun buildOfferRecord(sdp: Sdp, ref: DatabaseReference) =
        ref.setValueWithAdapter(sdp, sdpAdapter, true)

    private fun removeSdpRecord(ref: DatabaseReference): Completable =
        ref.removeValueCompletable()

    /**
     * Built on first use and then reused for every read and write.
     */
    private val sdpAdapter by lazy { SdpJsonAdapter(moshi) }
}
