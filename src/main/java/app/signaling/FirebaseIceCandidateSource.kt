/*
 * Reads and writes WebRTC ICE candidates in a Firebase Realtime Database tree. Each public method
 * first waits for the room's ice-candidates reference, descends to the child named by a session or
 * station id, then writes, deletes or listens there. A pushed candidate gets a database-generated
 * key that is returned to the caller. A listener turns each child snapshot into an Ice object,
 * copies the key into its id and wraps it in a ChildEvent.
 */
package app.signaling

import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.evlaria.babymonitor3g.data.model.Identifiable
import com.evlaria.babymonitor3g.data.model.webRtc.Ice
import app.connection.RoomDatabaseRefs
import app.data.firebase.ChildEvent
import app.data.firebase.ChildEventAdded
import app.data.firebase.ChildEventChanged
import app.data.firebase.ChildEventMoved
import app.data.firebase.ChildEventRemoved
import app.data.firebase.toException as databaseErrorToException
import app.data.firebase.removeValueAndCancelDisconnect
import app.data.firebase.setValueCompletable
import org.webrtc.IceCandidate
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import app.sharing.SessionRepository
import app.util.RxTransformers

class FirebaseIceCandidateSource(
    private val room: RoomDatabaseRefs,
    private val auth: SessionRepository
) : WebRtcApi {

    /**
     * Deletes the whole session node, so every candidate stored for that session goes in one call.
     */
    override fun createOffer(sessionId: String): Completable =
        sessionRef(sessionId).flatMapCompletable {
            it.removeValueAndCancelDisconnect()
        }

    override fun addIceCandidate(iceCandidate: IceCandidate, sessionId: String): Single<String> =
        sessionRef(sessionId).flatMap {
            it.pushCandidate(iceCandidate)
        }

    /**
     * Each id becomes its own child delete, and Completable.merge runs them together. An empty
     * list completes at once, and the first failing delete ends the merged Completable with its
     * error.
     */
    override fun setRemoteCandidates(iceCandidatesIdToRemove: List<String>, sessionId: String): Completable =
        sessionRef(sessionId).flatMapCompletable {
            iceCandidatesIdToRemove
                .map { id -> it.child(id).removeValueAndCancelDisconnect() }
                .mergeChildCompletables()
        }

    /**
     * Emits one ChildEvent per child change under the station's node for as long as the Flowable
     * stays subscribed.
     */
    override fun observeStream(stationId: String, sessionId: String): Flowable<ChildEvent> =
        stationRef(stationId).flatMapPublisher {
            it.childEvents()
        }

    private fun List<Completable>.mergeChildCompletables(): Completable = Completable.merge(this)

    /**
     * push() creates a child with a client-generated, time-ordered key. The Single emits that key
     * only after the Ice value is written, and a failed write arrives as an error instead.
     */
    private fun DatabaseReference.pushCandidate(candidate: IceCandidate): Single<String> {
        val newRef = push()
        // A null key aborts with an exception naming this reference, so nothing is written without
        // an id to return.
        val newId = newRef.key ?: throw Exception("NewKey is null in ref:$this")

        return newRef.setValueCompletable(Ice.fromIceCandidate(candidate)).andThen(Single.just(newId))
    }

    /**
     * Session and station ids are both children of the same ice-candidates node, so they share one
     * key space.
     */
    private fun sessionRef(sessionId: String) = room
        .iceCandidatesRef
        .map {
            // childRef
            it.child(sessionId)
        }

    private fun stationRef(stationId: String) = room
        .iceCandidatesRef
        .map {
            it.child(stationId)
        }

    /**
     * BUFFER queues every event while the subscriber requests more slowly than Firebase delivers.
     * On attach, Firebase reports each existing child through onChildAdded, so subscribers see the
     * stored candidates first.
     */
    private fun DatabaseReference.childEvents(): Flowable<ChildEvent> =
        RxTransformers.createFlowable<ChildEvent>(BackpressureStrategy.BUFFER) { e ->
            val childeventListener = object : ChildEventListener {
                override fun onCancelled(error: DatabaseError) {
                    // A cancelled listener, for example one refused by the database rules, ends
                    // the stream with an exception built from the error and this reference.
                    e.onError(error.databaseErrorToException(this@childEvents))
                }

                override fun onChildAdded(ds: DataSnapshot, s: String?) {
                    val data = ds.getValue(Ice::class.java)
                        ?: throw Exception("Cant parse:${ds.value} to: ${Ice::class.java.name}")
                    // The id is set from the key, overwriting whatever id the parsed body held.
                    if (data is Identifiable)
                        data.id = ds.key

                    // The key of the previous sibling, or null when this child comes first.
                    e.onNext(ChildEventAdded(data, s))
                }

                override fun onChildChanged(ds: DataSnapshot, s: String?) {
                    val data = ds.getValue(Ice::class.java)
                        ?: throw Exception("Cant parse:${ds.value} to: ${Ice::class.java.name}")
                    if (data is Identifiable)
                        data.id = ds.key

                    e.onNext(ChildEventChanged(data, s))
                }

                override fun onChildMoved(ds: DataSnapshot, s: String?) {
                    val data = ds.getValue(Ice::class.java)
                        ?: throw Exception("Cant parse:${ds.value} to: ${Ice::class.java.name}")
                    if (data is Identifiable)
                        data.id = ds.key

                    e.onNext(ChildEventMoved(data, s))
                }

                override fun onChildRemoved(ds: DataSnapshot) {
                    val data = ds.getValue(Ice::class.java)
                        ?: throw Exception("Cant parse:${ds.value} to: ${Ice::class.java.name}")
                    if (data is Identifiable)
                        data.id = ds.key

                    e.onNext(ChildEventRemoved(data))
                }
            }

            // Set before the listener is added, so disposing the Flowable detaches the listener
            // from this reference.
            e.setCancellable {
                this@childEvents.removeEventListener(childeventListener)
            }
            this@childEvents.addChildEventListener(childeventListener)
        }
}
