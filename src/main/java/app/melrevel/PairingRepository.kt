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
import r6.A_2
import r6.E_2
import r6.b_2
import r6.i_2

class PairingRepository(
	private val firebaseDatabase: FirebaseDatabase,
	private val auth: SessionRepository,
) {

	/**
	 * Each access builds a new reference to the RESERVED_CODES node.
	 */
	private val reservedCodesRef get() = firebaseDatabase.getReference("RESERVED_CODES/")

	private val pairingRef get() = firebaseDatabase.getReference("PAIRING/")

	private val wifiCodeRef get() = firebaseDatabase.getReference("WIFI_CODE/")

	/**
	 * A missing node throws DeviceLeavePairingException instead of yielding null, so a device that
	 * left the pairing reaches subscribers as an error.
	 */
	private val readDevice: (DataSnapshot) -> PairingDevice? = {
		f8.a_2.b("Snap = $it")
		if (it.exists()) {
			it.getValue(PairingDevice::class.java)
		} else {
			throw DeviceLeavePairingException()
		}
	}

	private object IntListReader {
		val readIntList: (DataSnapshot) -> E_2<List<Int>> = { rawList ->
			i_2.U(rawList.children)
				.F(HasValueSelector)
				.a0 { IntReader.readInt(it) }
				.f(ArrayList<Int>(), ListAdder::addItem)
				.y(ListCopier::copyList)
		}

		private object IntReader {
			/**
			 * javaObjectType asks Firebase for the boxed Integer; a null result makes the cast to
			 * Int throw.
			 */
			fun readInt(it: DataSnapshot): Int = it.getValue(Int::class.javaObjectType) as Int
		}

		private object ListAdder {
			fun addItem(list: MutableList<Int>, o: Int): Unit = run { list += o }
		}

		private object ListCopier {
			/**
			 * toList copies the accumulator, so callers get a list that later additions cannot
			 * change.
			 */
			fun copyList(list: MutableList<Int>): List<Int> = list.toList()
		}
	}

	fun firstReservedCode(): A_2<List<Int>> {
		return reservedCodes().H()
	}

	fun reservedCodes(): i_2<List<Int>> {
		return observeValueEvents(reservedCodesRef)
			.R(IntListReader.readIntList)
	}

	/**
	 * Every value event goes through readDevice, so removing the candidate's node ends this stream
	 * with DeviceLeavePairingException.
	 */
	fun observeCandidate(pairingKey: String, candidateId: String): i_2<PairingDevice?> {
		return observeValueEvents(pairingRef.child(pairingKey).child(candidateId))
			.a0(readDevice)
	}

	fun observePairing(pairingKey: String): i_2<DataSnapshot> {
		return observeChildEventsBuffered(pairingRef.child(pairingKey))
	}

	fun readDevices(pairingKey: String): i_2<List<PairingDevice>> {
		return observeValueEvents(pairingRef.child(pairingKey))
			.R(DeviceListReader.readDeviceList)
	}

	/**
	 * Acts on this device's entry under RESERVED_CODES, keyed by thisId.
	 */
	fun observeReservedCode(thisId: String): b_2 {
		return removeValueAndCancelDisconnect(reservedCodesRef.child(thisId))
	}

	/**
	 * A null id skips the removal.
	 */
	fun wifiCodeCompletable(s: String?): b_2 {
		return s?.let {
			removeValueAndCancelDisconnect(wifiCodeRef.child(it))
		} ?: b_2.g()
	}

	/**
	 * With a null pairingKey nothing under PAIRING is touched.
	 */
	fun pairingCompletable(
		pairingKey: String?,
		thisId: String,
	): b_2 {
		return pairingKey?.let {
			removeValueAndCancelDisconnect(pairingRef.child(it).child(thisId))
		} ?: b_2.g()
	}

	fun writeReservedCode(
		i: Int,
		thisId: String,
	): b_2 {
		return setValueWithPriority(reservedCodesRef.child(thisId), i)
	}

	fun writeWifiCode(
		wifiId: String,
		code: String,
	): b_2 {
		return setValueWithPriority(wifiCodeRef.child(wifiId), code)
	}

	/**
	 * Writes the whole device at PAIRING/<pairingCode>/<deviceId>; updatePairingDevice writes to
	 * the same path in the same way.
	 */
	fun savePairingDevice(device: PairingDevice): b_2 {
		return setValueWithPriority(
			pairingRef.child(device.pairingCode)
				.child(device.deviceId),
			device
		)
	}

	fun updatePairingDevice(device: PairingDevice): b_2 {
		return setValueWithPriority(
			pairingRef.child(device.pairingCode)
			.child(device.deviceId), device)
	}

	/**
	 * The set becomes a list because the Realtime Database stores lists and maps but not sets.
	 */
	fun saveDismissed(
		pairingKey: String,
		dismissed: Set<Any>,
		thisId: String,
	): b_2 {
		return setValueCompletable(
			pairingRef.child(pairingKey)
				.child(thisId)
				.child("dismissed")
			, dismissed.toList()
		)
	}

	private object DeviceListReader {
		val readDeviceList: (DataSnapshot) -> E_2<List<PairingDevice>> = { rawList ->
			i_2.U(rawList.children)
				.F(HasValueSelector)
				.a0(DeviceReader::readDeviceItem)
				.f(ArrayList<PairingDevice>(), DeviceListAdder::addDevice)
				.y(DeviceListCopier::copyDevices)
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
