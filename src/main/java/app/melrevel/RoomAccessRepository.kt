package app.melrevel

import app.data.firebase.observeValueEvents
import app.data.firebase.recordException2
import app.data.firebase.removeValueCompletable
import app.data.firebase.setValueCompletable
import app.settings.AppSettings
import app.sharing.SessionRepository
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import r6.A_2
import r6.b_2

/**
 * Handles active room for user.
 */
class RoomAccessRepository(
	private val firebaseDatabase: FirebaseDatabase,
	private val auth: SessionRepository,
	private val rxShared: AppSettings
) {


	private val accessRef
		get() = firebaseDatabase.getReference("ACCESS/")
	/**
	 * This must be declared before subscription. Property initializers run in order, and
	 * subscription uses scheduler while the object is being constructed.
	 */
	private val schedulerLazy = lazy {
		a5.b_2.t0<Any>()
	}
	val scheduler by schedulerLazy

	private fun readStringOrEmpty(it: DataSnapshot): String {
		// A missing or non-string value becomes "", and that empty string is still stored as the
		// room id.
		return it.value as? String ?: ""
	}

	private fun storeCurrentRoom(s: String): Unit? = s.let { rxShared.roomId.set(it) }

	private fun handleError(e: Throwable): Unit? =
		e.let { recordException2(it) }


	// Stores the user's room id from the access node and forwards it to the relay
	private val subscription = userRoomRefs()
		.v { observeValueEvents(it) }
		.a0(::readStringOrEmpty)
		.A(::storeCurrentRoom)
		.y(::handleError)
		.v0(scheduler)

	private fun logRoomDeleted(): Unit? =
		f8.a_2.b("Room access link deleted")

	private fun roomQuery(it: DatabaseReference): b_2 =
		removeValueCompletable(it)

	private fun writeValue(
		s: String,
		it: DatabaseReference,
	): b_2 {
		return setValueCompletable(it, s)
	}

	/**
	 * Resolves to ACCESS/<userId>/ROOMS/ for the current user.
	 */
	private fun userRoomRefs(): A_2<DatabaseReference> {
		return auth.userId()
			.y { accessRef.child(it).child("ROOMS/") }
	}

	/**
	 * Removes the whole ROOMS node, not a single room entry.
	 */
	fun deleteRoomAccess(): b_2 = userRoomRefs()
		.s { roomQuery(it) }
		.k(::logRoomDeleted)

	/**
	 * Replaces ROOMS with a single string, so only the latest linked room id is kept.
	 */
	fun linkRoom(roomId: String): b_2 = userRoomRefs()
		.s {
			writeValue(roomId, it)
		}
}
