/*
 * Publishes and tracks WebRTC ICE candidates in a Firebase Realtime Database tree for one session.
 * Each public method first resolves a database reference from `room.iceCandidates2Ref`, then runs
 * a write, delete or listen step against it. Writes and deletes are scoped by the signed-in user
 * id taken from `auth.firstState`, so they touch `<userId>/<sessionId>`. Reads instead listen on
 * the session node directly under the candidates root. Incoming child events are parsed into `Ice`
 * values and emitted as `ChildEvent` subclasses through a buffered Flowable.
 */
package app.signaling

import app.connection.RoomDatabaseRefs
import app.data.firebase.ChildEventAdded
import app.data.firebase.ChildEventChanged
import app.data.firebase.ChildEventMoved
import app.data.firebase.ChildEventRemoved
import app.data.firebase.ChildEvent
import app.data.firebase.toException as databaseErrorToException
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
import org.webrtc.IceCandidate
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.FlowableEmitter
import io.reactivex.rxjava3.core.FlowableOnSubscribe
import io.reactivex.rxjava3.core.Single

class FirebaseIceStation(
    private val room: RoomDatabaseRefs,
    private val auth: SessionRepository
) : WebRtcCandidateApi {

    /**
     * Emits the database key generated for the new candidate once the write has completed, so a
     * caller can later pass that key to setCandidates.
     */
    override fun addCandidate(iceCandidate: IceCandidate, sessionId: String): Single<String> {
        return observeSessionIceRef(sessionId)
            .flatMap { ref -> pushIceCandidate(ref, iceCandidate) }
    }

    /**
     * Deletes only the listed child keys under the user-scoped session node and leaves other
     * children in place; an empty list completes without any database call.
     */
    override fun setCandidates(iceCandidatesIdToRemove: List<String>, sessionId: String): Completable {
        return observeSessionIceRef(sessionId)
            .flatMapCompletable { ref -> removeIceCandidates(iceCandidatesIdToRemove, ref) }
    }

    /**
     * Listens on `<root>/<sessionId>`, not the `<userId>/<sessionId>` path the write methods use,
     * and each subscriber gets its own listener.
     */
    override fun observeCandidates(sessionId: String): Flowable<ChildEvent> {
        return observeIceRef(sessionId)
            .flatMapPublisher { ref -> openIceStream(ref) }
    }

    /**
     * Removes the entire user-scoped session node, so every candidate this user stored for the
     * session disappears in one call.
     */
    override fun createAnswer(sessionId: String): Completable {
        return observeSessionIceRef(sessionId)
            .flatMapCompletable { ref -> loadIceRecord(ref) }
    }

    private fun observeIceRef(sessionId: String): Single<DatabaseReference> =
        room.iceCandidates2Ref.map { it.child(sessionId) }

    // Own candidates are stored under <userId>/<sessionId>
    private fun observeSessionIceRef(sessionId: String): Single<DatabaseReference> =
        auth.firstState.flatMap { userId -> loadUserIceRef(sessionId, userId) }

    private fun loadUserIceRef(sessionId: String, userId: String) =
        room.iceCandidates2Ref.map { userIceChildRef(userId, sessionId, it) }

    /**
     * The order fixes the path, for example userId "u1" and sessionId "s1" give `<root>/u1/s1`.
     */
    private fun userIceChildRef(userId: String, sessionId: String, ref: DatabaseReference): DatabaseReference =
        ref.child(userId).child(sessionId)

    private fun loadIceRecord(ref: DatabaseReference): Completable =
        ref.removeValueAndCancelDisconnect()

    private fun openIceStream(ref: DatabaseReference) =
        RxTransformers.createFlowable(BackpressureStrategy.BUFFER, IceRefSubscriber(ref))

    private fun removeIceCandidates(list: List<String>, ref: DatabaseReference): Completable {
        // Merge subscribes to every removal at once; the first failing removal ends the
        // Completable with that error.
        return Completable.merge(list.map { ref.child(it).removeValueAndCancelDisconnect() })
    }

    private fun pushIceCandidate(ref: DatabaseReference, candidate: IceCandidate): Single<String> {
        // `push` generates a unique child key on the client before anything is written, which lets
        // the key be returned after the value is stored.
        val newRef = ref.push()
        // Thrown inside the flatMap mapper of addCandidate, so it reaches the subscriber as an
        // error of the returned Single.
        val key = newRef.key ?: throw Exception("NewKey is null in ref:$ref")
        return newRef.setValueCompletable(Ice.fromIceCandidate(candidate))
            .andThen(Single.just(key))
    }

    /**
     * Bridges one Firebase child listener to one Flowable subscription, removing the listener when
     * the subscription ends.
     */
    private class IceRefSubscriber(private val ref: DatabaseReference) : FlowableOnSubscribe<ChildEvent> {

        override fun subscribe(emitter: FlowableEmitter<ChildEvent>) {
            val eventListener = object : ChildEventListener {
                override fun onCancelled(databaseError: DatabaseError) {
                    emitter.onError(databaseError.databaseErrorToException(ref))
                }

                override fun onChildAdded(dataSnapshot: DataSnapshot, previousChildName: String?) {
                    // The snapshot is converted to `Ice`, and when that type is `Identifiable` its
                    // id is set to the child's key, so emitted values carry the same key that
                    // removal uses.
                    val ice = dataSnapshot.getValue(Ice::class.java)
                        ?: throw Exception("Cant parse:" + dataSnapshot.value + " to: " + Ice::class.java.name)
                    if (ice is Identifiable) {
                        val identifiable = ice as Identifiable
                        identifiable.id = dataSnapshot.key
                    }
                    emitter.onNext(ChildEventAdded(ice, previousChildName))
                }

                override fun onChildChanged(dataSnapshot: DataSnapshot, previousChildName: String?) {
                    val ice = dataSnapshot.getValue(Ice::class.java)
                        ?: throw Exception("Cant parse:" + dataSnapshot.value + " to: " + Ice::class.java.name)
                    if (ice is Identifiable) {
                        val identifiable = ice as Identifiable
                        identifiable.id = dataSnapshot.key
                    }
                    emitter.onNext(ChildEventChanged(ice, previousChildName))
                }

                override fun onChildMoved(dataSnapshot: DataSnapshot, previousChildName: String?) {
                    val ice = dataSnapshot.getValue(Ice::class.java)
                        ?: throw Exception("Cant parse:" + dataSnapshot.value + " to: " + Ice::class.java.name)
                    if (ice is Identifiable) {
                        val identifiable = ice as Identifiable
                        identifiable.id = dataSnapshot.key
                    }
                    emitter.onNext(ChildEventMoved(ice, previousChildName))
                }

                // Removal events carry no previous sibling name, so only the parsed value is
                // wrapped.
                override fun onChildRemoved(dataSnapshot: DataSnapshot) {
                    val ice = dataSnapshot.getValue(Ice::class.java)
                        ?: throw Exception("Cant parse:" + dataSnapshot.value + " to: " + Ice::class.java.name)
                    if (ice is Identifiable) {
                        val identifiable = ice as Identifiable
                        identifiable.id = dataSnapshot.key
                    }
                    emitter.onNext(ChildEventRemoved(ice))
                }
            }
            // The cancellable is set before the listener is attached, so disposing the Flowable or
            // ending it with an error from onCancelled detaches the listener; with BUFFER, events
            // queue without limit while downstream is slow.
            emitter.setCancellable { ref.removeEventListener(eventListener) }
            ref.addChildEventListener(eventListener)
        }
    }
}
