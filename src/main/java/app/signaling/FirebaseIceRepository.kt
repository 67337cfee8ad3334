/*
 * Writes, removes and watches WebRTC ICE candidates in a realtime database under a reference that
 * RoomDatabaseRefs provides as a Single. Each public method first resolves that reference and
 * narrows it to a child. The child is keyed by session id, or by station id then session id when
 * observing. Storing a candidate returns its push key, and setRemoteCandidates later removes
 * candidates by such keys. Observing wraps a ChildEventListener in a buffered Flowable: the
 * listener is added on subscribe and removed when the subscription is cancelled. Each child event
 * is parsed into an Ice value that carries its snapshot key.
 */
package app.signaling

import app.connection.RoomDatabaseRefs
import app.data.firebase.ChildEvent
import app.data.firebase.ChildEventAdded
import app.data.firebase.ChildEventChanged
import app.data.firebase.ChildEventMoved
import app.data.firebase.ChildEventRemoved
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
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.FlowableEmitter
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Cancellable
import org.reactivestreams.Publisher
import org.webrtc.IceCandidate

class FirebaseIceRepository(
    private val room: RoomDatabaseRefs,
    private val auth: SessionRepository
) : WebRtcApi {

    override fun createOffer(sessionId: String): Completable {
        // The whole session node is removed through removeValueAndCancelDisconnect, and the
        // Completable finishes when that call's Completable does.
        return fetchChildRef(sessionId).flatMapCompletable { it.removeAndCancelDisconnect() }
    }

    override fun addIceCandidate(iceCandidate: IceCandidate, sessionId: String): Single<String> {
        // The emitted string is the new candidate's push key, for example the kind of id later
        // passed to setRemoteCandidates.
        return fetchChildRef(sessionId).flatMap { addCandidateAt(iceCandidate, it) }
    }

    override fun observeStream(stationId: String, sessionId: String): Flowable<ChildEvent> {
        // Events are buffered without limit if the subscriber is slower than the database
        // callbacks.
        return fetchGrandchildRef(stationId, sessionId).flatMapPublisher { createListenerFlow(it) }
    }

    override fun setRemoteCandidates(iceCandidatesIdToRemove: List<String>, sessionId: String): Completable {
        // Each id is removed as its own child of the session node.
        return fetchChildRef(sessionId).flatMapCompletable { mergeChildRefsFor(iceCandidatesIdToRemove, it) }
    }

    private fun DatabaseReference.removeAndCancelDisconnect(): CompletableSource = this.removeValueAndCancelDisconnect()
    private fun mergeChildRefs(list: List<String>, ref: DatabaseReference) =
        list.map { ref.child(it).removeValueAndCancelDisconnect() }.let(Completable::merge)

    private fun mergeChildRefsFor(list: List<String>, ref: DatabaseReference) =
        mergeChildRefs(list, ref)
    private fun addCandidateAt(candidate: IceCandidate, ref: DatabaseReference) =
        ref.pushCandidate(candidate)

    // Stores the candidate under a new push key and emits that key once written.
    private fun DatabaseReference.pushCandidate(candidate: IceCandidate): Single<String> {
        val newRef = this.push()
        // A null key throws inside the flatMap mapper, so addIceCandidate's Single fails with this
        // exception rather than emitting.
        val newKey = newRef.key ?: throw Exception("NewKey is null in ref:$this")
        // andThen emits the key only after the write completes; a failed write errors instead of
        // emitting.
        return newRef.setValueCompletable(Ice.fromIceCandidate(candidate)).andThen(Single.just(newKey))
    }
    private fun childOf(s: String, ref: DatabaseReference) = ref.child(s)
    private fun grandchildOf(s: String, s1: String, ref: DatabaseReference) = ref.child(s).child(s1)
    /**
     * Each call subscribes to iceCandidates2Ref again rather than caching the resolved reference.
     */
    private fun fetchChildRef(sessionId: String) = room.iceCandidates2Ref.map { childOf(sessionId, it) }

    private fun fetchGrandchildRef(stationId: String, sessionId: String): Single<DatabaseReference> =
        room.iceCandidates2Ref.map { grandchildOf(stationId, sessionId, it) }

    private fun createListenerFlow(ref: DatabaseReference): Publisher<ChildEvent> =
        RxTransformers.createFlowable<ChildEvent>(BackpressureStrategy.BUFFER, ListenerSubscriber(ref))

    private class ListenerSubscriber(private val ref: DatabaseReference) : ((FlowableEmitter<ChildEvent>) -> Unit) {
        override fun invoke(emitter: FlowableEmitter<ChildEvent>) = subscribe(emitter)
        private fun subscribe(emitter: FlowableEmitter<ChildEvent>) {
            val listener = IceChildListener(emitter, ref)
            // The cancellable holds this exact listener instance, so cancellation removes only the
            // listener added on the next line.
            emitter.setCancellable(ListenerRegistration(ref, listener))
            ref.addChildEventListener(listener)
        }
    }

    private class ListenerRegistration(private val ref: DatabaseReference, private val listener: IceChildListener) :
        Cancellable {
        override fun cancel() =
            ref.removeEventListener(listener)
    }

    private class IceChildListener(private val emitter: FlowableEmitter<ChildEvent>, private val ref: DatabaseReference) :
        ChildEventListener {
        /**
         * A cancelled listener ends the Flowable with an error converted from the DatabaseError
         * together with the reference.
         */
        override fun onCancelled(error: DatabaseError) = emitter.onError(error.databaseErrorToException(ref))
        override fun onChildAdded(ds: DataSnapshot, p: String?) =
            emitter.onNext(ChildEventAdded(ds.getValueNonNull(Ice::class.java), p))
        override fun onChildChanged(ds: DataSnapshot, p: String?) =
            emitter.onNext(ChildEventChanged(ds.getValueNonNull(Ice::class.java), p))
        override fun onChildMoved(ds: DataSnapshot, p: String?) =
            emitter.onNext(ChildEventMoved(ds.getValueNonNull(Ice::class.java), p))
        override fun onChildRemoved(ds: DataSnapshot) =
            emitter.onNext(ChildEventRemoved(ds.getValueNonNull(Ice::class.java)))

        // Parses the snapshot, failing if it cannot be read, and copies the snapshot key into identifiable values.
        private fun <T : Any> DataSnapshot.getValueNonNull(clazz: Class<T>): T {
            // The message includes the raw snapshot value and the target class name.
            val value = getValue(clazz) ?: throw Exception("Cant parse:" + getValue() + " to: " + clazz.name)
            if (value is Identifiable) {
                // The key is copied in so downstream code can tell candidates apart by id.
                value.id = key
            }
            return value
        }
    }
}
