/*
 * Reads and writes WebRTC ICE candidates in a Firebase Realtime Database node taken from
 * `RoomDatabaseRefs`. Writes and deletes go under a child named by the first user id that
 * `auth.firstState` yields. Observation instead listens under a child named by the session id.
 * Each public method builds its reference lazily inside a `Single`, so nothing touches the
 * database until subscription. A candidate key returned by `addCandidate` can later be passed to
 * `setCandidates` to delete that candidate.
 */
package app.signaling

import app.connection.RoomDatabaseRefs
import app.data.firebase.ChildEvent
import app.data.firebase.ChildEventAdded
import app.data.firebase.ChildEventChanged
import app.data.firebase.ChildEventMoved
import app.data.firebase.ChildEventRemoved
import app.data.firebase.toException
import app.data.firebase.removeValueAndCancelDisconnect
import app.data.firebase.setValueCompletable
import app.sharing.SessionRepository
import app.util.RxTransformers
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.evlaria.babymonitor3g.data.model.Identifiable
import com.evlaria.babymonitor3g.data.model.webRtc.Ice
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.FlowableEmitter
import io.reactivex.rxjava3.core.Single
import org.reactivestreams.Publisher
import org.webrtc.IceCandidate

class FirebaseIceRepository2(
    private val room: RoomDatabaseRefs,
    private val auth: SessionRepository,
) : WebRtcCandidateApi {

    /**
     * Deletes the whole candidate node of the current user through
     * `removeValueAndCancelDisconnect`, clearing every candidate pushed so far.
     */
    override fun createAnswer(sessionId: String): Completable =
        userRef()
            .flatMapCompletable { it.removeValueAndCancelDisconnect() }

    /**
     * Emits the generated push key only after the write completes, so callers hold keys only of
     * stored candidates.
     */
    override fun addCandidate(
        iceCandidate: IceCandidate,
        sessionId: String,
    ): Single<String> =
        userRef()
            .flatMap { ref -> pushIceCandidate(ref, iceCandidate) }

    /**
     * Despite its name this only deletes: each listed id is removed under the user node, and an
     * empty list completes at once.
     */
    override fun setCandidates(
        iceCandidatesIdToRemove: List<String>,
        sessionId: String,
    ): Completable =
        userRef()
            .flatMapCompletable { ref -> mergeChildRefs(ref, iceCandidatesIdToRemove) }

    /**
     * Listens under the session id rather than the user id, so it sees the candidates written by
     * the other peer under that key.
     */
    override fun observeCandidates(sessionId: String): Flowable<ChildEvent> =
        sessionChild(sessionId)
            .flatMapPublisher { ref -> createChildFlowable(ref) }

    /**
     * `firstState` is read again on each subscription, so a changed user id leads to a different
     * node.
     */
    private fun userRef(): Single<DatabaseReference> =
        auth.firstState
            .flatMap(::userChildRef)

    private fun userChildRef(userId: String): Single<DatabaseReference> =
        room.iceCandidatesRef.map { it.child(userId) }

    private fun sessionChild(sessionId: String): Single<DatabaseReference> =
        room.iceCandidatesRef.map { it.child(sessionId) }

    private fun pushIceCandidate(
        ref: DatabaseReference,
        iceCandidate: IceCandidate,
    ): Single<String> {
        // `push()` makes a unique, time-ordered child key on the client without a network round
        // trip.
        val newRef = ref.push()
        // Thrown inside the caller's `flatMap`, so RxJava delivers it to the subscriber as
        // `onError`.
        val key = newRef.key ?: throw Exception("NewKey is null in ref:$ref")
        // With `andThen`, a failed write ends in an error and the key is never emitted.
        return newRef.setValueCompletable(Ice.fromIceCandidate(iceCandidate))
            .andThen(Single.just(key))
    }

    /**
     * `Completable.merge` runs all removals at once and fails as a whole on the first error. For
     * example, `["a","b"]` removes `ref/a` and `ref/b`.
     */
    private fun mergeChildRefs(
        ref: DatabaseReference,
        list: List<String>,
    ): Completable =
        list.map { id -> ref.child(id) }
            .map { it.removeValueAndCancelDisconnect() }
            .let { Completable.merge(it) }

    /**
     * BUFFER keeps every child event in memory while downstream is slow, so no candidate is
     * dropped.
     */
    private fun createChildFlowable(
        ref: DatabaseReference,
    ): Publisher<ChildEvent> =
        RxTransformers.createFlowable<ChildEvent>(BackpressureStrategy.BUFFER) { emitter: FlowableEmitter<ChildEvent> ->
            val listener = object : ChildEventListener {
                // A cancelled listener ends the stream with an error built from the reference.
                override fun onCancelled(error: DatabaseError) {
                    emitter.onError(error.toException(ref))
                }

                override fun onChildChanged(ds: DataSnapshot, previousChildName: String?) {
                    emitter.onNext(ChildEventChanged(parseIce(ds), previousChildName))
                }

                override fun onChildAdded(ds: DataSnapshot, previousChildName: String?) {
                    // Firebase also calls this once for each child already present when the
                    // listener attaches, so earlier candidates arrive as added events.
                    emitter.onNext(ChildEventAdded(parseIce(ds), previousChildName))
                }

                override fun onChildMoved(ds: DataSnapshot, previousChildName: String?) {
                    emitter.onNext(ChildEventMoved(parseIce(ds), previousChildName))
                }

                override fun onChildRemoved(ds: DataSnapshot) {
                    emitter.onNext(ChildEventRemoved(parseIce(ds)))
                }
            }
            // Disposing the Flowable detaches the listener, so the database stops sending events.
            emitter.setCancellable { ref.removeEventListener(listener) }
            ref.addChildEventListener(listener)
        }

    /**
     * Copies the snapshot key into `id` when `Ice` is `Identifiable`. This lets a consumer refer
     * to the candidate's node. A null decode throws.
     */
    private fun parseIce(ds: DataSnapshot): Ice =
        ds.getValue(Ice::class.java)
            ?.also { ice -> (ice as? Identifiable)?.id = ds.key }
            ?: throw Exception("Cant parse:${ds.ref} to: ${Ice::class.java.name}")
}
