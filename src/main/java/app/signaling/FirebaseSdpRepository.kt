/*
 * Exchanges WebRTC session descriptions through Firebase. Answers are written under
 * `answers2Ref/<sessionId>`, and offers are read from `offers2Ref/<userId>`. `observeOffers`
 * decodes child events with a Moshi-based `SdpJsonAdapter` and forwards only added or changed
 * offers. It then deletes each forwarded offer's node by its session id. `getSession` removes the
 * user's offer for one session.
 */
package app.signaling

import app.connection.RoomDatabaseRefs
import app.data.firebase.ChildEventAdded
import app.data.firebase.ChildEventChanged
import app.data.firebase.observeChildItems
import app.data.firebase.removeValueCompletable
import app.data.firebase.setValueWithAdapter
import app.sharing.SessionRepository
import com.google.firebase.database.DatabaseReference
import com.evlaria.babymonitor3g.data.model.webRtc.Sdp
import com.evlaria.babymonitor3g.data.model.webRtc.SdpJsonAdapter
import com.squareup.moshi.Moshi
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import org.webrtc.SessionDescription

class FirebaseSdpRepository(
    private val room: RoomDatabaseRefs,
    private val auth: SessionRepository,
    private val moshi: Moshi
) : SessionApi {

    /**
     * Built once, on first use, from the injected Moshi instance.
     */
    private val sdpAdapter: SdpJsonAdapter by lazy { SdpJsonAdapter(moshi) }

    //create
    @Throws(Exception::class)
    override fun setLocalDescription(sessionId: String, answer: SessionDescription): Completable {
        // Read at call time, so a missing user throws to the caller directly instead of through
        // the returned Completable.
        val userId = auth.currentUserId ?: throw Exception("UserId is null")
        val value = Sdp.fromSessionDescription(answer, userId, sessionId)
        return sessionRef(sessionId)
            .flatMapCompletable { ref ->
                ref.setValueWithAdapter(value, sdpAdapter, true)
            }
    }

    //cancel
    override fun getSession(sessionId: String): Completable =
        userSessionRef(sessionId)
            .flatMapCompletable { it.removeValueCompletable() }

    /**
     * Subscription and the database setup run on the io scheduler. An absent user id fails the
     * stream through `currentUserIdOrError`.
     */
    fun observeOffers(): Flowable<Sdp> =
        auth.currentUserIdOrError()
            .flatMap { userRef -> userRefFlow(userRef) }
            .flatMapPublisher { ref -> observeSdpEvents(ref) }
            .subscribeOn(Schedulers.io())

    private fun sessionRef(sessionId: String): Single<DatabaseReference> =
        room.answers2Ref
            .map { it.child(sessionId) }

    private fun userRefFlow(userId: String): Single<DatabaseReference> =
        room.offers2Ref.map { it.child(userId) }

    /**
     * Resolves to `offers2Ref/<uid>/<sessionId>`, the same node that `removeSession` deletes.
     */
    private fun userSessionRef(sessionId: String): Single<DatabaseReference> =
        auth.firstState
            .flatMap { uid -> userSessionFlow(sessionId, uid) }

    private fun userSessionFlow(
        sessionId: String,
        userId: String
    ): Single<DatabaseReference> =
        room.offers2Ref.map { ref -> ref.child(userId).child(sessionId) }

    /**
     * Removed and moved events are filtered out, so the deletion done by `removeSession` produces
     * no second emission.
     */
    private fun observeSdpEvents(ref: DatabaseReference): Flowable<Sdp> =
        ref.observeChildItems(sdpAdapter)
            .filter { it is ChildEventAdded || it is ChildEventChanged }
            .map { it.data as Sdp }
            .doOnNext { removeSession(ref, it) }

    /**
     * The removal runs without waiting for its result or checking it, and an offer with a null
     * `sessionId` is left in place. For example, with `ref` `offers2Ref/u` and `sessionId` `"s1"`,
     * it deletes `offers2Ref/u/s1`.
     */
    private fun removeSession(ref: DatabaseReference, sdp: Sdp) {
        sdp.sessionId?.let { sessionId ->
            ref.child(sessionId).removeValue()
        }
    }
}
