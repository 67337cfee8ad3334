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
import r6.A_2
import r6.b_2
import r6.i_2

class FirebaseSdpStation(
    private val room: RoomDatabaseRefs,
    private val auth: SessionRepository,
    private val moshi:Moshi
) : SessionApi {

    /**
     * Reads the SDP stored under the current user's id, not under a session id, so it only sees
     * records addressed to this user.
     */
    fun subscribeSdp(): i_2<Sdp> {
        return observeUserRef()
            .v { sdpRef -> buildAnswerStream(sdpRef) }
            .F { it.isCorrect() }
            .B0(S6.a_2.c())

    }

    private fun observeSessionRef(sessionId: String): A_2<DatabaseReference> =
        room.sessionSdpRef().y { it.child(sessionId) }

    private fun observeUserRef(): A_2<DatabaseReference> =
        auth.observeUserId().r { userId -> loadUserSdpRef(userId) }

    private fun loadUserSdpRef(userId: String) =
        room.userSdpRef().y { it.child(userId) }

    private fun buildAnswerStream(ref: DatabaseReference) =
        ref.observeValueWithPrefetch(sdpAdapter)


    override fun setLocalDescription(sessionId: String, answer: SessionDescription): b_2 {
        // With no signed-in user this throws at call time, before any value is returned.
        val userId = auth.currentUserId() ?: throw Exception("User id is null")
        val sdp = Sdp.fromSessionDescription(answer, userId, sessionId)
        // The record is written under the session id, while subscribeSdp and getSession use the
        // user's id.
        return observeSessionRef(sessionId)
            .s { buildOfferRecord(sdp, it) }
    }

    override fun getSession(sessionId: String): b_2 {
        // This removes the SDP record under the current user's id.
        return observeUserRef()
            .s { loadSdpRecord(it) }
    }

    private fun buildOfferRecord(sdp: Sdp, ref: DatabaseReference) =
        ref.setValueWithAdapter(sdp, sdpAdapter, true)

    private fun loadSdpRecord(ref: DatabaseReference): b_2 =
        ref.removeValueCompletable()

    /**
     * Built on first use, so the adapter exists only once an SDP is read or written.
     */
    private val sdpAdapter by lazy { SdpJsonAdapter(moshi) }
}
