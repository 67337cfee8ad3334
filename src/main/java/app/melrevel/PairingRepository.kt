/*
 * Wraps three Firebase nodes used during pairing: reserved codes, pairing groups keyed by pairing
 * code and then device id, and wifi codes. Reads return RxJava streams that turn each value
 * snapshot into a typed list or a PairingDevice. Writes and removals return Completables built by
 * the app's database extensions. The removal helpers take nullable keys and complete at once when
 * the key is null, so callers can chain them without checks.
 */
package app.melrevel

import app.data.firebase.HasValueSelector
import app.data.firebase.observeValueEvents
import app.data.firebase.observeChildEventsBuffered
import app.data.firebase.removeValueAndCancelDisconnect
import app.data.firebase.setValueCompletable
import app.data.firebase.setValueWithPriority
import app.sharing.SessionRepository
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.FirebaseDatabase
import com.evlaria.babymonitor3g.data.exceptions.DeviceLeavePairingException
import com.evlaria.babymonitor3g.data.model.pairing.PairingDevice
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import app.data.firebase.ChildEvent

class PairingRepository(
	private val firebaseDatabase: FirebaseDatabase,
	private val auth: SessionRepository,
) {

	/**
	 * Each access calls getReference again, because these properties have a getter and no stored
	 * value.
	 */
	private val reservedCodesRef get() = firebaseDatabase.getReference("RESERVED_CODES/")

	private val pairingRef get() = firebaseDatabase.getReference("PAIRING/")

	private val wifiCodeRef get() = firebaseDatabase.getReference("WIFI_CODE/")

	/**
	 * Used by observeCandidate: a missing candidate node throws DeviceLeavePairingException, which
	 * ends that stream with an error instead of emitting.
	 */
	private val readDevice: (DataSnapshot) -> PairingDevice = {
		logging.Logger.log("Snap = $it")
		if (it.exists()) {
			it.getValue(PairingDevice::class.java) as PairingDevice
		} else {
			throw DeviceLeavePairingException()
		}
	}

	private object IntListReader {
		/**
		 * Turns one list snapshot into a single list. Children rejected by HasValueSelector are
		 * skipped, the rest are read as Int in iteration order, and the buffer is copied to a
		 * read-only list, so children holding 4 and 9 give [4, 9].
		 */
		val readIntList: (DataSnapshot) -> SingleSource<List<Int>> = { rawList ->
			Flowable.fromIterable(rawList.children)
				.filter(HasValueSelector)
				.map { IntReader.readInt(it) }
				.collect({ ArrayList<Int>() }, ListAdder::addItem)
				.map(ListCopier::copyList)
		}

		private object IntReader {
			fun readInt(it: DataSnapshot): Int = it.getValue(Int::class.javaObjectType) as Int
		}

		private object ListAdder {
			fun addItem(list: MutableList<Int>, o: Int): Unit = run { list += o }
		}

		private object ListCopier {
			fun copyList(list: MutableList<Int>): List<Int> = list.toList()
		}
	}

	/**
	 * Takes only the first emitted list, and fails with NoSuchElementException if the stream
	 * completes before emitting.
	 */
	fun firstReservedCode(): Single<List<Int>> {
		return reservedCodes().firstOrError()
	}

	/**
	 * flatMapSingle runs one IntListReader conversion per snapshot, so each change to the node
	 * emits a full new list.
	 */
	fun reservedCodes(): Flowable<List<Int>> {
		return reservedCodesRef.observeValueEvents()
			.flatMapSingle(IntListReader.readIntList)
	}

	fun observeCandidate(pairingKey: String, candidateId: String): Flowable<PairingDevice> {
		return pairingRef.child(pairingKey).child(candidateId).observeValueEvents()
			.map(readDevice)
	}

	fun observePairing(pairingKey: String): Flowable<ChildEvent> {
		return pairingRef.child(pairingKey).observeChildEventsBuffered()
	}

	fun readDevices(pairingKey: String): Flowable<List<PairingDevice>> {
		return pairingRef.child(pairingKey).observeValueEvents()
			.flatMapSingle(DeviceListReader.readDeviceList)
	}

	fun observeReservedCode(thisId: String): Completable {
		return reservedCodesRef.child(thisId).removeValueAndCancelDisconnect()
	}

	/**
	 * A null id skips the database and completes immediately; otherwise the wifi code entry for
	 * that id is removed.
	 */
	fun wifiCodeCompletable(s: String?): Completable {
		return s?.let {
			wifiCodeRef.child(it).removeValueAndCancelDisconnect()
		} ?: Completable.complete()
	}

	fun pairingCompletable(
		pairingKey: String?,
		thisId: String,
	): Completable {
		return pairingKey?.let {
			pairingRef.child(it).child(thisId).removeValueAndCancelDisconnect()
		} ?: Completable.complete()
	}

	fun writeReservedCode(
		i: Int,
		thisId: String,
	): Completable {
		return reservedCodesRef.child(thisId).setValueWithPriority(i)
	}

	fun writeWifiCode(
		wifiId: String,
		code: String,
	): Completable {
		return wifiCodeRef.child(wifiId).setValueWithPriority(code)
	}

	/**
	 * The path comes from the device itself, PAIRING/<pairingCode>/<deviceId>; updatePairingDevice
	 * writes to the same path in the same way.
	 */
	fun savePairingDevice(device: PairingDevice): Completable {
		return pairingRef.child(device.pairingCode)
				.child(device.deviceId)
				.setValueWithPriority(device)
	}

	fun updatePairingDevice(device: PairingDevice): Completable {
		return pairingRef.child(device.pairingCode)
			.child(device.deviceId).setValueWithPriority(device)
	}

	/**
	 * Stores the set as a list in this device's dismissed child, in the set's iteration order.
	 */
	fun saveDismissed(
		pairingKey: String,
		dismissed: Set<Any>,
		thisId: String,
	): Completable {
		return pairingRef.child(pairingKey)
				.child(thisId)
				.child("dismissed")
				.setValueCompletable(dismissed.toList())
	}

	/**
	 * Has the same shape as IntListReader but reads each kept child as a PairingDevice;
	 * readDevices uses it to emit the whole group on each change.
	 */
	private object DeviceListReader {
		val readDeviceList: (DataSnapshot) -> SingleSource<List<PairingDevice>> = { rawList ->
			Flowable.fromIterable(rawList.children)
				.filter(HasValueSelector)
				.map(DeviceReader::readDeviceItem)
				.collect({ ArrayList<PairingDevice>() }, DeviceListAdder::addDevice)
				.map(DeviceListCopier::copyDevices)
		}

		private object DeviceReader {
			fun readDeviceItem(it: DataSnapshot): PairingDevice =
				it.getValue(PairingDevice::class.java) as PairingDevice
		}

		private object DeviceListAdder {
			fun addDevice(list: MutableList<PairingDevice>, o: PairingDevice): Unit =
				run { list += o }
		}

		private object DeviceListCopier {
			fun copyDevices(list: MutableList<PairingDevice>): List<PairingDevice> = list.toList()
		}
	}

}
