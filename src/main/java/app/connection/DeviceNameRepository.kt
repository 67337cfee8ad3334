package app.connection

import app.data.firebase.setValueCompletable as setValueKt
import app.melrevel.RoomAccessRepository as FirebaseAccess
import app.sharing.SessionRepository
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.kotlin.Singles
import logging.Logger

/**
 * Owns the device-name mirror: updates the global `DEVICE_NAME/<uid>` entry and the
 * device's name in the current room.
 */
class DeviceNameRepository(
        private val database: FirebaseDatabase,
        private val auth: SessionRepository,
        private val access: FirebaseAccess
) {

	private fun deviceNameRef(roomId: String, deviceId: String): DatabaseReference =
			database.getReference("ROOMS//" + roomId + "/DEVICES//" + deviceId + "/name")

	private fun globalNameRef(uid: String): DatabaseReference = database.getReference("DEVICE_NAME//" + uid)

	/**
	 * rename runs this first, so a failed global write leaves the room name unchanged.
	 */
	private fun updateName(name: String): Completable =
			auth.firstState
					.map { userId -> globalNameRef(userId) }
					.flatMapCompletable { nameRef -> nameRef.setValueKt(name) }

	/**
	 * The user id is used as the device key. Only the first room id is read, and with no current
	 * room this completes without writing.
	 */
	private fun updateNameInRoom(name: String): Completable =
			Singles.zip(
					auth.firstState,
					access.currentRoomId.take(1).singleOrError()
			)
					.flatMapCompletable { (userId, roomId) ->
						if (roomId.isEmpty()) Completable.complete()
						else deviceNameRef(roomId, userId).setValueKt(name)
					}

	/**
	 * Rename the device: update the global name ref, then the mirrored name in the
	 * current room's devices node.
	 */
	fun rename(name: String): Completable =
			updateName(name)
					.andThen(updateNameInRoom(name))
					.doOnComplete { Logger.debug("updated") }
}
