/*
 * Builds Realtime Database references for this device's room. The room reference waits for the
 * first session state, then reads the stored room id once and resolves to ROOMS/<roomId>. Each
 * signalling and control reference maps that Single to a named child, so all of them fail the same
 * way when no room is stored.
 */
package app.connection

import app.sharing.SessionRepository
import app.settings.SharedPrefs
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.evlaria.babymonitor3g.data.exceptions.NoRoomException
import io.reactivex.rxjava3.core.Single

/** Provides Firebase database references for this device's room. */
class RoomDatabaseRefs(
    private val database: FirebaseDatabase,
    private val rxShared: SharedPrefs,
    private val auth: SessionRepository
) {
    /**
     * An empty stored id makes validateRoomId throw NoRoomException inside doOnSuccess, so
     * subscribers receive it as an error and roomRef is never called.
     */
    val userRoomIdsSingle: Single<DatabaseReference> by lazy {
        auth.firstState
            .flatMap { rxShared.roomId.asObservable().firstOrError() }
            .doOnSuccess(this::validateRoomId)
            .map(this::roomRef)
    }

    /**
     * For room id r this resolves to ROOMS/r/OFFERS; the variants ending in 2 are separate sibling
     * children.
     */
    val offersRef: Single<DatabaseReference> by lazy { userRoomIdsSingle.map { it.child("OFFERS/") } }
    val answersRef: Single<DatabaseReference> by lazy { userRoomIdsSingle.map { it.child("ANSWERS/") } }
    val iceCandidatesRef: Single<DatabaseReference> by lazy { userRoomIdsSingle.map { it.child("ICE_CANDIDATES/") } }
    val offers2Ref: Single<DatabaseReference> by lazy { userRoomIdsSingle.map { it.child("OFFERS2/") } }
    val answers2Ref: Single<DatabaseReference> by lazy { userRoomIdsSingle.map { it.child("ANSWERS2/") } }
    val iceCandidates2Ref: Single<DatabaseReference> by lazy { userRoomIdsSingle.map { it.child("ICE_CANDIDATES2/") } }
    val parentsRef: Single<DatabaseReference> by lazy { userRoomIdsSingle.map { it.child("PARENTS/") } }
    val commandsRef: Single<DatabaseReference> by lazy { userRoomIdsSingle.map { it.child("COMMANDS/") } }

    private fun roomRef(roomId: String): DatabaseReference {
        return database.getReference("ROOMS/").child(roomId)
    }

    private fun validateRoomId(s: String) {
        if (s.isEmpty()) throw NoRoomException()
    }
}
