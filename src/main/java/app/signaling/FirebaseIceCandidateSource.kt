package app.signaling

import com.google.firebase.database.b_2
import com.evlaria.babymonitor3g.data.model.Identifiable
import com.evlaria.babymonitor3g.data.model.webRtc.Ice
import app.connection.RoomDatabaseRefs
import app.data.firebase.ChildEvent
import app.data.firebase.ChildEventAdded
import app.data.firebase.ChildEventChanged
import app.data.firebase.ChildEventMoved
import app.data.firebase.ChildEventRemoved
import firebase.databaseErrorToException
import firebase.removeValueAndCancelDisconnect
import firebase.setValue
import org.webrtc.IceCandidate
import r6.A_2
import app.sharing.SessionRepository
import app.util.RxTransformers
import app.functional.e_2

/**
 * Every operation first resolves getIceCandidatesSingle from room, then calls j with the session
 * or station id.
 */
class FirebaseIceCandidateSource(
    private val room: RoomDatabaseRefs,
    private val auth: SessionRepository
) : WebRtcApi {

    override fun createOffer(sessionId: String): r6.b_2 =
        sessionRef(sessionId).s {
            it.removeValueAndCancelDisconnect()
        }

    override fun addIceCandidate(iceCandidate: IceCandidate, sessionId: String): A_2<String> =
        sessionRef(sessionId).r {
            it.pushCandidate(iceCandidate)
        }

    override fun setRemoteCandidates(iceCandidatesIdToRemove: List<String>, sessionId: String): r6.b_2 =
        sessionRef(sessionId).s {
            // Ids are not deduplicated, so a repeated id triggers a second
            // removeValueAndCancelDisconnect on the same reference.
            iceCandidatesIdToRemove
                .map { id -> it.j(id).removeValueAndCancelDisconnect() }
                .mergeChildCompletables()
        }

    override fun observeStream(stationId: String, sessionId: String) =
        stationRef(stationId).v {
            it.childEvents()
        }

    private fun List<r6.b_2>.mergeChildCompletables(): r6.b_2 = r6.b_2.s(this)

    private fun b_2.pushCandidate(candidate: IceCandidate): A_2<String> {
        val newRef = n()
        // A null k() aborts with an exception naming this reference, so nothing is written without
        // an id to return.
        val newId = newRef.k() ?: throw Exception("NewKey is null in ref:$this")

        return newRef.setValue(Ice.fromIceCandidate(candidate)).f(A_2.x(newId))
    }

    private fun sessionRef(sessionId: String) = room
        .getIceCandidatesSingle()
        .y {
            // childRef
            it.j(sessionId)
        }

    private fun stationRef(stationId: String) = room
        .getIceCandidatesSingle()
        .y {
            it.j(stationId)
        }

    private fun b_2.childEvents(): e8.a_2<ChildEvent> =
        RxTransformers.createFlowable(r6.a_2.BUFFER) { e ->
            val childeventListener = object : Z2.a_2 {
                override fun a(error: Z2.b_2) {
                    // databaseErrorToException receives this reference so the error names the path
                    // that failed.
                    e.onError(error.databaseErrorToException(this@childEvents))
                }

                override fun b(ds: com.google.firebase.database.a_2, s: String?) {
                    // A snapshot that g cannot parse into Ice throws here; only the a() callback
                    // reports through e.onError.
                    val data = ds.g(Ice::class.java)
                        ?: throw Exception("Cant parse:${ds.f()} to: ${Ice::class.java.name}")
                    // The id is set from ds.d(), overwriting whatever id the parsed body held.
                    if (data is Identifiable)
                        data.id = ds.d()

                    e.onNext(ChildEventAdded(data, s))
                }

                override fun c(ds: com.google.firebase.database.a_2, s: String?) {
                    val data = ds.g(Ice::class.java)
                        ?: throw Exception("Cant parse:${ds.f()} to: ${Ice::class.java.name}")
                    if (data is Identifiable)
                        data.id = ds.d()

                    e.onNext(ChildEventChanged(data, s))
                }

                override fun d(ds: com.google.firebase.database.a_2, s: String?) {
                    val data = ds.g(Ice::class.java)
                        ?: throw Exception("Cant parse:${ds.f()} to: ${Ice::class.java.name}")
                    if (data is Identifiable)
                        data.id = ds.d()

                    e.onNext(ChildEventMoved(data, s))
                }

                override fun e(ds: com.google.firebase.database.a_2) {
                    val data = ds.g(Ice::class.java)
                        ?: throw Exception("Cant parse:${ds.f()} to: ${Ice::class.java.name}")
                    if (data is Identifiable)
                        data.id = ds.d()

                    e.onNext(ChildEventRemoved(data))
                }
            }

            // The cancel hook passes the same listener instance to g and is installed before a()
            // receives it, so a cancellation targets exactly that instance.
            e.a(object : e_2 {
                override fun cancel() {
                    this@childEvents.g(childeventListener)
                }

            })
            this@childEvents.a(childeventListener)
        }
}
