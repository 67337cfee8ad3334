/*
 * Follows the room id stored for the current session at ACCESS/<id>/ROOMS/ and exposes it through
 * a relay. Construction starts a subscription that reads this node, copies each value into the
 * roomId setting and pushes it to currentRoomId. linkRoom and deleteRoomAccess write and remove
 * that same node.
 */
package app.melrevel

import app.data.firebase.observeValueEvents
import app.data.firebase.recordException
import app.data.firebase.removeValueCompletable
import app.data.firebase.setValueCompletable
import app.settings.SharedPrefs as AppSettings
import app.sharing.SessionRepository
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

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
	 * subscription uses currentRoomId while the object is being constructed.
	 */
	private val currentRoomIdLazy = lazy {
		BehaviorRelay.create<String>()
	}
	/**
	 * A BehaviorRelay replays its latest value, so later subscribers receive the current room id
	 * at once.
	 */
	val currentRoomId by currentRoomIdLazy

	private fun readStringOrEmpty(it: DataSnapshot): String {
		// A missing or non-string value becomes an empty string, which is then stored and relayed
		// like any other id.
		return it.value as? String ?: ""
	}

	private fun storeCurrentRoom(s: String): Unit? = s.let { rxShared.roomId.set(it) }

	private fun handleError(e: Throwable): Unit? =
		e.let { it.recordException() }


	// Stores the user's room id from the access node and forwards it to the relay
	private val subscription = userRoomRefs()
		.flatMapPublisher { it.observeValueEvents() }
		.map(::readStringOrEmpty)
		.doOnNext { storeCurrentRoom(it) }
		.doOnError { handleError(it) }
		.subscribe(currentRoomId) { }

	private fun logRoomDeleted(): Unit? =
		logging.Logger.log("Room access link deleted")

	private fun roomQuery(it: DatabaseReference): Completable =
		it.removeValueCompletable()

	private fun writeValue(
		s: String,
		it: DatabaseReference,
	): Completable {
		return it.setValueCompletable(s)
	}

	/**
	 * Reads the session value from auth.firstState on each call and uses it as the child key under
	 * ACCESS/.
	 */
	private fun userRoomRefs(): Single<DatabaseReference> {
		return auth.firstState
			.map { accessRef.child(it).child("ROOMS/") }
	}

	fun deleteRoomAccess(): Completable = userRoomRefs()
		.flatMapCompletable { roomQuery(it) }
		.doOnComplete { logRoomDeleted() }

	/**
	 * Writing here feeds the subscription started at construction, so the new id reaches the relay
	 * and the settings through it.
	 */
	fun linkRoom(roomId: String): Completable = userRoomRefs()
		.flatMapCompletable {
			writeValue(roomId, it)
		}
}
