/*
 * Keeps a room's pairing state in the realtime database under ROOMS/<roomId>, with a DEVICES node
 * of serialized devices and a CONFIRMATION node of per-device flags. The device list follows the
 * current room id from the access repository. It switches its database listener whenever that id
 * changes and emits an empty list when there is no room. Pairing is a handshake: one side waits in
 * awaitCandidate on the candidate's confirmation node until the candidate, through confirm or
 * markConfirmed, writes true under this side's id. Reference helpers check ids first and return
 * failures as errored Singles instead of throwing.
 */
package app.connection

import app.data.firebase.ChildEventAdded
import app.data.firebase.HasChildrenSelector
import app.data.firebase.observeChildEventsBuffered
import app.data.firebase.parseSnapshotOrNull as decodeValueKt
import app.data.firebase.removeValueCompletable as observeRemoveKt
import app.data.firebase.observeValueEvents as observeValueEventKt
import app.data.firebase.setValueCompletable as writeValueKt
import app.melrevel.RoomAccessRepository as FirebaseAccess
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.evlaria.babymonitor3g.data.exceptions.NoRoomException
import com.evlaria.babymonitor3g.data.exceptions.RealtimeDatabasePermissionDenied
import com.evlaria.babymonitor3g.data.model.pairing.Device
import com.evlaria.babymonitor3g.data.model.pairing.DeviceJsonAdapter
import com.squareup.moshi.Moshi
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single

/**
 * Reads and writes the room, device and confirmation paths.
 */
class PairingRepository(
        private val database: FirebaseDatabase,
        private val roomReference: Single<DatabaseReference>,
        private val moshi: Moshi,
        private val firebaseAccess: FirebaseAccess
) {

	/**
	 * Built on first use, so the Moshi adapter is only created once a device is decoded or saved.
	 */
	private val adapter: DeviceJsonAdapter by lazy {
		DeviceJsonAdapter(moshi)
	}

	val devicesStream: Flowable<List<Device>>
		get() = firebaseAccess.currentRoomId
				.toFlowable(BackpressureStrategy.BUFFER)
				.distinctUntilChanged()
				.switchMap { roomId ->
					if (roomId.isNotEmpty())
						// Each value event rebuilds the whole list. Children without nested values
						// are skipped, and children that fail to decode are dropped instead of
						// failing the stream.
						devicesRef(roomId)
								.observeValueEventKt()
								.flatMapSingle { rawList ->
									Flowable.fromIterable(rawList.children)
											.filter(HasChildrenSelector)
											.collectInto(ArrayList<Device>()) { list, snap ->
												snap.decodeValueKt(adapter)?.let { list.add(it) }
											}
											.map { it.toList() }
								}
					else
						Flowable.just(emptyList<Device>())
				}
				.retry(2) {
					// On a permission error the current room is reset before retrying.
					if (it is RealtimeDatabasePermissionDenied) {
						// Clearing the room id makes the resubscription land in the empty-list
						// branch. retry(2) allows at most two such resubscriptions, and any other
						// error passes straight through.
						firebaseAccess.currentRoomId.accept("")
						true
					} else {
						false
					}
				}

	/**
	 * Completes on the first added child whose key equals thisId, which is once the candidate has
	 * confirmed this device. Validation errors from roomIdOrCandidate surface here as errors.
	 */
	fun awaitCandidate(thisId: String, candidateId: String, roomId: String): Completable =
			roomIdOrCandidate(roomId, candidateId)
					.flatMapPublisher { preq -> preq.observeChildEventsBuffered() }
					.filter { it is ChildEventAdded }
					.filter { event -> (event.data as DataSnapshot).let { it.exists() && it.key == thisId } }
					.firstElement()
					.ignoreElement()

	fun confirm(thisId: String, confirmedId: String, roomId: String): Completable =
			roomIdOrCandidate(roomId, thisId)
					.flatMapCompletable { confirmation -> confirmation.child(confirmedId).writeValueKt(true) }

	fun removeDevice(deviceId: String, roomId: String?): Completable =
			(roomId.let { when {
					// A null roomId falls back to the injected room reference, while an empty one
					// fails with NoRoomException before any database call.
					it == null -> roomReference
					it.isNotEmpty() -> Single.just(roomRef(it))
					else -> Single.error(NoRoomException())
				}
			})
					.map { room -> room.child("DEVICES/").child(deviceId) }
					.flatMapCompletable { ref -> ref.observeRemoveKt() }

	/**
	 * Only registers server-side removals; nothing is deleted while this client stays connected.
	 */
	fun clearConfirmations(thisId: String, roomId: String) {
		// Removed by the server once this client disconnects.
		roomRef(roomId).child("CONFIRMATION/").child(thisId).onDisconnect().removeValue()
		roomRef(roomId).child("DEVICES/").child(thisId).onDisconnect().removeValue()
	}

	fun markConfirmed(thisId: String, confirmedId: String, roomId: String): Completable =
			roomIdOrCandidate(roomId, thisId)
					.flatMapCompletable { confirmation -> confirmation.child(confirmedId).writeValueKt(true) }

	fun saveDevice(thisDevice: Device, roomId: String): Completable =
			deviceRef(roomId, thisDevice.id)
					.flatMapCompletable { ref -> ref.writeValueKt(adapter.toJsonValue(thisDevice)) }

	/**
	 * Removes the whole CONFIRMATION node for every device in the room. An empty roomId completes
	 * without touching the database.
	 */
	fun clearConfirmationsFor(roomId: String): Completable =
			if (roomId.isEmpty()) Completable.complete()
			else roomRef(roomId).child("CONFIRMATION/")
					.observeRemoveKt()

	/**
	 * roomId is checked before candidateId, so when both are empty the room error is reported.
	 */
	private fun roomIdOrCandidate(roomId: String, candidateId: String?): Single<DatabaseReference> = when {
		roomId.isEmpty() -> Single.error(IllegalArgumentException("roomId is Null or Empty"))
		candidateId.isNullOrEmpty() -> Single.error(IllegalArgumentException("device id is null or empty"))
		else -> Single.just(roomRef(roomId).child("CONFIRMATION//" + candidateId))
	}

	private fun deviceRef(roomId: String, deviceId: String?): Single<DatabaseReference> = when {
		roomId.isEmpty() -> Single.error(IllegalArgumentException("roomId is Null or Empty"))
		deviceId.isNullOrEmpty() -> Single.error(IllegalArgumentException("device id is null or empty"))
		else -> Single.just(roomRef(roomId).child("DEVICES//" + deviceId))
	}

	private fun devicesRef(roomId: String): DatabaseReference =
			database.getReference("ROOMS/").child(roomId).child("DEVICES/")

	private fun roomRef(roomId: String): DatabaseReference = database.getReference("ROOMS/").child(roomId)
}
