package app.signaling

import app.connection.RoomDatabaseRefs
import app.data.firebase.ChildEventAdded
import app.data.firebase.ChildEventChanged
import app.data.firebase.ChildEventMoved
import app.data.firebase.ChildEventRemoved
import app.data.firebase.databaseErrorToException
import app.data.firebase.removeValueAndCancelDisconnect
import app.data.firebase.setValueCompletable
import app.sharing.SessionRepository
import app.util.RxTransformers
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.evlaria.babymonitor3g.data.model.Identifiable
import com.evlaria.babymonitor3g.data.model.webRtc.Ice
import org.webrtc.IceCandidate
import r6.A_2
import r6.b_2
import r6.i_2
import r6.j_2
import app.functional.e_2

/**
 * Own candidates are written under iceRef/<userId>/<sessionId>, but candidates are observed under
 * iceRef/<sessionId>.
 */
class FirebaseIceStation(
    private val room: RoomDatabaseRefs,
    private val auth: SessionRepository
) : WebRtcCandidateApi {

    override fun addCandidate(iceCandidate: IceCandidate, sessionId: String): A_2<String> {
        return observeSessionIceRef(sessionId)
            .r { ref -> pushIceCandidate(ref, iceCandidate) }
    }

    /**
     * Each id becomes its own child under the user's session node, so the removals run as separate
     * calls.
     */
    override fun setCandidates(iceCandidatesIdToRemove: List<String>, sessionId: String): b_2 {
        return observeSessionIceRef(sessionId)
            .s { ref -> removeIceCandidates(iceCandidatesIdToRemove, ref) }
    }

    /**
     * This path has no user id, so it reads a different node from the one addCandidate writes to.
     */
    override fun observeCandidates(sessionId: String): i_2<Any> {
        return observeIceRef(sessionId)
            .v { ref -> openIceStream(ref) }
    }

    /**
     * Removes the whole user/session candidate node, not single candidates.
     */
    override fun createAnswer(sessionId: String): b_2 {
        return observeSessionIceRef(sessionId)
            .s { ref -> loadIceRecord(ref) }
    }

    private fun observeIceRef(sessionId: String): A_2<DatabaseReference> =
        room.iceRef().y { it.child(sessionId) }

    // Own candidates are stored under <userId>/<sessionId>
    private fun observeSessionIceRef(sessionId: String): A_2<DatabaseReference> =
        auth.observeUserId().r { userId -> loadUserIceRef(sessionId, userId) }

    private fun loadUserIceRef(sessionId: String, userId: String) =
        room.iceRef().y { userIceChildRef(userId, sessionId, it) }

    private fun userIceChildRef(userId: String, sessionId: String, ref: DatabaseReference): DatabaseReference =
        ref.child(userId).child(sessionId)

    private fun loadIceRecord(ref: DatabaseReference): b_2 =
        ref.removeValueAndCancelDisconnect()

    private fun openIceStream(ref: DatabaseReference) =
        RxTransformers.instance.createFlowable(r6.a_2.BUFFER, IceRefSubscriber(ref))

    private fun removeIceCandidates(list: List<String>, ref: DatabaseReference): b_2 {
        return b_2.s(list.map { ref.child(it).removeValueAndCancelDisconnect() })
    }

    private fun pushIceCandidate(ref: DatabaseReference, candidate: IceCandidate): A_2<String> {
        // push() makes a unique child key on the client before anything is written, so the key can
        // be returned once the write finishes.
        val newRef = ref.push()
        // A missing key throws inside the lambda that maps the reference, not when addCandidate is
        // called.
        val key = newRef.k() ?: throw Exception("NewKey is null in ref:$ref")
        return newRef.setValueCompletable(Ice.fromIceCandidate(candidate))
            .f(A_2.x(key))
    }

    /**
     * All four callbacks parse the snapshot the same way. A snapshot that does not parse as Ice
     * throws from the callback and is not passed to emitter.onError.
     */
    private class IceRefSubscriber(private val ref: DatabaseReference) : (j_2<Any>) -> Unit {

        override fun invoke(emitter: j_2<Any>) {
            val eventListener = object : Z2.a_2 {
                override fun a(databaseError: Z2.b_2) {
                    emitter.onError(databaseError.databaseErrorToException(ref))
                }

                override fun b(dataSnapshot: DataSnapshot, previousChildName: String?) {
                    val ice = dataSnapshot.getValue(Ice::class.java)
                        ?: throw Exception("Cant parse:" + dataSnapshot.f() + " to: " + Ice::class.java.name)
                    // Only Identifiable values get an id copied from the snapshot; other Ice
                    // values are emitted without one.
                    if (ice is Identifiable) {
                        val identifiable = ice as Identifiable
                        identifiable.id = dataSnapshot.d()
                    }
                    // previousChildName is forwarded unchanged and may be null.
                    emitter.onNext(ChildEventAdded(ice, previousChildName))
                }

                override fun c(dataSnapshot: DataSnapshot, previousChildName: String?) {
                    val ice = dataSnapshot.getValue(Ice::class.java)
                        ?: throw Exception("Cant parse:" + dataSnapshot.f() + " to: " + Ice::class.java.name)
                    if (ice is Identifiable) {
                        val identifiable = ice as Identifiable
                        identifiable.id = dataSnapshot.d()
                    }
                    emitter.onNext(ChildEventChanged(ice, previousChildName))
                }

                override fun d(dataSnapshot: DataSnapshot, previousChildName: String?) {
                    val ice = dataSnapshot.getValue(Ice::class.java)
                        ?: throw Exception("Cant parse:" + dataSnapshot.f() + " to: " + Ice::class.java.name)
                    if (ice is Identifiable) {
                        val identifiable = ice as Identifiable
                        identifiable.id = dataSnapshot.d()
                    }
                    emitter.onNext(ChildEventMoved(ice, previousChildName))
                }

                override fun e(dataSnapshot: DataSnapshot) {
                    val ice = dataSnapshot.getValue(Ice::class.java)
                        ?: throw Exception("Cant parse:" + dataSnapshot.f() + " to: " + Ice::class.java.name)
                    if (ice is Identifiable) {
                        val identifiable = ice as Identifiable
                        identifiable.id = dataSnapshot.d()
                    }
                    // The removal event carries no previous child name.
                    emitter.onNext(ChildEventRemoved(ice))
                }
            }
            // Teardown is given to the emitter first, then the same listener instance is attached.
            // Both calls must use one object, or the listener cannot be matched on teardown.
            emitter.a(e_2 { ref.g(eventListener) })
            ref.a(eventListener)
        }
    }
}
