/*
 * Drives the pairing of this device with another device that entered the same code. submitCode
 * records the code under each visible Wi‑Fi BSSID, and onFragmentResume then observes the pairing
 * entries for that code. The first foreign device added becomes the candidate, which the user
 * either dismisses via registerCandidate or accepts via onCandidateSelected, which links and
 * confirms a shared room. When the candidate's entry is later removed, the confirmed flag decides
 * between success, where the room id is saved and emitted through roomCode, and cancellation. Once
 * a code exists, cleanup of the Wi‑Fi entry and the dismissed list runs through scheduleSaveAction
 * before either saving or resetting.
 */
package pairing

import app.base.BaseViewModel
import app.data.firebase.ChildEvent
import app.data.firebase.ChildEventAdded
import app.data.firebase.ChildEventRemoved
import app.data.firebase.LiveDataUtils
import com.evlaria.babymonitor3g.data.model.LiveEvent
import app.data.firebase.recordException
import wifi.WifiScanObservables
import app.settings.SharedPrefs as AppSettings
import app.sharing.SessionRepository as AuthService
import app.sharing.CloudRepository as CloudFunctions
import app.sharing.DatabaseReferences
import app.melrevel.RoomAccessRepository as FirebaseAccess
import app.melrevel.PairingRepository as FirebasePairing
import app.connection.ConnectionMonitor
import app.connection.PairingRepository as FirebaseRoom
import app.util.RxTransformers
import app.util.withErrorHandling
import logging.Logger
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.pairing.Device
import com.evlaria.babymonitor3g.data.model.pairing.PairingDevice
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.database.DataSnapshot
import com.google.firebase.ktx.Firebase
import android.app.Application
import android.net.wifi.WifiInfo
import androidx.lifecycle.MutableLiveData
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import javax.inject.Inject

class PairingViewModel(private val appContext: Application) : BaseViewModel(appContext) {

    init {
        // Injection must run here, above the property initializers, because savedRoomId reads
        // shared during construction; moving this block below them would touch an uninitialized
        // lateinit.
        App.getApp(appContext).component.inject(this)
    }

    val candidate = MutableLiveData<PairingDevice?>()
    val navigation = MutableLiveData<PairingDevice?>()
    val cancelledDevice = MutableLiveData<PairingDevice?>()
    val roomCandidate = MutableLiveData<PairingDevice?>()
    val pairingSucceeded = MutableLiveData<Boolean>()
    val roomCode = MutableLiveData<LiveEvent<String>>()
    val resetSignal = MutableLiveData<LiveEvent<Unit>>()

    private val codePreference by lazy { shared.roomId }
    /**
     * Read once when the view model is built, so later writes by setupStartPairing don't change it
     * and every branch sees the room known before pairing began.
     */
    private val savedRoomId: String = codePreference.get()

    private var candidateDevice: PairingDevice? = null

    /**
     * Ids of candidates the user turned down; the whole set is written with saveDismissed each
     * time it changes.
     */
    private val pendingDeviceIds by lazy { mutableSetOf<String>() }
    private var codeSubmitted = false
    private var pairingStarted = false
    private var lastWifiBssid: String? = null
    private var roomId: String? = null

    private var resumeSubscription = Disposable.disposed()
    private var cleanupSubscription = Disposable.disposed()

    /**
     * Set once linkRoom completes; processPairingEvent uses it to tell a finished pairing from a
     * cancelled one when the candidate's entry disappears.
     */
    private var confirmed = false

    fun onCandidateSelected(candidate: PairingDevice) {
        this.candidate.value = null

        // When both sides already belong to a room, no new room is linked: the candidate is shown
        // through roomCandidate and then dismissed like a rejected one.
        if (savedRoomId.isNotEmpty() && candidate.roomId.isNotEmpty()) {
            roomCandidate.postValue(candidate)
            registerCandidate(candidate)
            return
        }

        // Without a known room, the device with the greater id hosts it
        val roomId = when {
            savedRoomId.isNotEmpty() -> savedRoomId
            candidate.roomId.isNotEmpty() -> candidate.roomId
            // Plain string comparison: own id "b" against candidate "a" picks "b", and the other
            // device, applying the same rule from its side, also picks "b".
            deviceId > candidate.deviceId -> deviceId
            else -> candidate.deviceId
        }
        this.roomId = roomId

        // Order matters: the room link must exist before this device confirms the candidate in it,
        // and linkCandidate waits only after that; pairingSucceeded turns true as soon as the
        // chain is subscribed, not when it completes.
        disposables.add(firebaseAccess.linkRoom(roomId)
            .doOnComplete { markConfirmed(this) }
            .andThen(confirmCandidateInRoom(roomId, candidate))
            .andThen(linkCandidate(roomId, candidate))
            .doOnSubscribe { pairingSucceeded.postValue(true) }
            .compose(RxTransformers.completableSchedulers())
            .subscribeBy(onError = { logPairingError(it) }, onComplete = {
                clearRoomEntry(this, roomId)
            }))
    }

    /**
     * The confirmation and, for a device without a saved room, the write of its own Device record
     * run in parallel through mergeWith; the result completes when both do.
     */
    private fun confirmCandidateInRoom(roomId: String, device: PairingDevice): Completable =
        firebaseRoom.markConfirmed(deviceId, device.deviceId, roomId)
            .doOnComplete { logConfirmedCandidate() }
            .mergeWith(if (savedRoomId.isEmpty()) firebaseRoom.saveDevice(createDevice(), roomId) else Completable.complete())

    private fun linkCandidate(roomId: String, device: PairingDevice): Completable =
        firebaseRoom.awaitCandidate(deviceId, device.deviceId, roomId)

    private fun startPairing(code: String) {
        scheduleSaveAction { setupStartPairing(code) }
    }

    /**
     * Stores the room id as the new room code; pairingStarted then turns stopPairing into a no-op
     * so this saved state isn't reset.
     */
    private fun setupStartPairing(code: String) {
        pairingStarted = true
        codePreference.set(code)
        firebaseAccess.currentRoomId.accept(code)
        cloudFunctions.disposeCopySubscription()
        LiveDataUtils.emit(roomCode, code)
        Firebase.analytics.logEvent("pairing_child", ParametersBuilder().bundle)
    }

    fun registerCandidate(candidate: PairingDevice) {
        this.candidate.postValue(null)
        pendingDeviceIds.add(candidate.deviceId)

        // Clearing candidateDevice after the save lets the next added device become a candidate in
        // processPairingEvent.
        disposables.add(firebasePairing.saveDismissed(candidate.pairingCode, pendingDeviceIds, deviceId).compose(RxTransformers.completableSchedulers()).subscribeBy { clearCandidate(this) })
    }

    fun submitCode(code: String) {
        // Only the first code is used; later calls are ignored for the view model's lifetime.
        if (codeSubmitted) return
        codeSubmitted = true
        this.code = code
        scanWifiForCandidates(code)
    }

    fun stopPairing() {
        // Once pairing has finished nothing is cleaned up, so the Wi‑Fi entry and running
        // subscriptions are left as they are.
        if (pairingStarted) return
        resetLiveData()
        // Without a code nothing was written remotely, so state is cleared at once;
        // scheduleSaveAction itself needs code.
        if (!::code.isInitialized) {
            resetPairingState(this)
            return
        }
        scheduleSaveAction { resetPairingState(this) }
    }

    private fun resetPairingState(vm: PairingViewModel) {
        // Stops the Wi‑Fi scan and any pairing chains still running.
        vm.disposables.clear()
        vm.pendingDeviceIds.clear()
    }

    override fun onCleared() {
        resumeSubscription.dispose()
        // Also runs the remote cleanup, unless pairing already succeeded.
        stopPairing()
        super.onCleared()
    }

    fun onFragmentResume() {
        // Nothing to observe until submitCode has set the code.
        if (!::code.isInitialized) return
        // Disposing first keeps a single observer when the fragment resumes repeatedly.
        resumeSubscription.dispose()
        resumeSubscription = firebasePairing.observePairing(code)
            .compose(RxTransformers.flowableSchedulers())
            .subscribeBy(onError = { logFragmentError(it) }, onNext = { handlePairingEvent(this, it) })
    }

    fun resetPairing() {
        resumeSubscription.dispose()
        // Forgetting the candidate lets the next added entry be offered again once
        // onFragmentResume subscribes again.
        candidateDevice = null
        resetLiveData()
    }

    private fun resetLiveData() {
        pairingSucceeded.value = false
        candidate.value = null
        LiveDataUtils.emit(resetSignal)
        roomCandidate.value = null
        cancelledDevice.value = null
    }

    // Runs the action once the wifi entry and pending pairings are cleaned up; skipped while a cleanup is running
    private fun scheduleSaveAction(action: () -> Unit) {
        if (!cleanupSubscription.isDisposed) return
        // Removes this device's code from the last Wi‑Fi entry and writes an empty dismissed set
        // in parallel; the action runs only if both succeed, otherwise the error is only recorded.
        cleanupSubscription = firebasePairing.wifiCodeCompletable(lastWifiBssid)
            .mergeWith(firebasePairing.saveDismissed(code, emptySet(), deviceId))
            .compose(RxTransformers.completableSchedulers())
            .subscribeBy(onComplete = { action() }, onError = { logSaveError(it) })
    }

    private fun handlePairingEvent(vm: PairingViewModel, event: ChildEvent) {
        vm.processPairingEvent(event)
    }

    private fun processPairingEvent(event: ChildEvent) {
        // Throws if the event carries anything but a snapshot, or if the snapshot holds no device.
        val device = (event.data as DataSnapshot).getValue(PairingDevice::class.java) as PairingDevice

        Logger.log("Got new Pairing data = $device, event = $event")

        if (event is ChildEventAdded) {
            // Only one candidate is held at a time, and this device's own entry is ignored.
            if (candidateDevice == null && device.deviceId != deviceId) {
                candidateDevice = device
                candidate.postValue(device)
            }
            return
        }

        if (event is ChildEventRemoved) {
            // Removal of the current candidate ends the exchange; removal of any other entry
            // matters only if it belongs to a dismissed device.
            if (device.deviceId == candidateDevice?.deviceId) {
                Logger.log("candidate removed")
                if (confirmed) {
                    Logger.log(" pairing Success")
                    roomId?.let { startPairing(it) }
                } else {
                    Logger.log("pairing cancellation")
                    candidate.postValue(null)
                    cancelledDevice.postValue(device)
                    roomId?.let {
                        // Undoes the room: the confirmation is withdrawn and, if the room was
                        // created for this pairing, this device's record and its room access are
                        // removed.
                        firebaseRoom.confirm(deviceId, candidateDevice?.deviceId!!, it).andThen(if (savedRoomId.isEmpty()) firebaseRoom.removeDevice(deviceId, it).andThen(firebaseAccess.deleteRoomAccess()) else Completable.complete()).withErrorHandling()
                    }
                    candidateDevice = null
                }
            } else if (pendingDeviceIds.remove(device.deviceId)) {
                // Drops the removed device from the dismissed set and stores the shortened set.
                disposables.add(firebasePairing.saveDismissed(device.pairingCode, pendingDeviceIds, deviceId).withErrorHandling())
            }
        }
    }

    private fun scanWifiForCandidates(code: String) {
        // distinctUntilChanged skips repeated reports of the same access point, so the code is
        // rewritten only when the BSSID changes.
        disposables.add(WifiScanObservables.scanResults(appContext).filter { hasBssid(it) }.map { extractBssid(it) }.filter { isValidBssid(it) }.distinctUntilChanged().flatMapCompletable {
            // The code is removed from the previous BSSID before lastWifiBssid moves on and the
            // code is written under the new one.
            val completable = lastWifiBssid?.let { old -> firebasePairing.wifiCodeCompletable(old) } ?: Completable.complete()
            completable.doOnComplete { storeLastWifi(this, it) }.andThen(firebasePairing.writeWifiCode(it, code))
        }.compose(RxTransformers.completableSchedulers()).subscribeBy(onError = { logStreamError(it) }, onComplete = { }))
    }

    private fun hasBssid(info: WifiInfo) = !info.bssid.isNullOrEmpty()
    private fun extractBssid(info: WifiInfo) = info.bssid
    // Android reports this placeholder when the real BSSID is not available
    private fun isValidBssid(bssid: String) = bssid != "02:00:00:00:00:00"
    private fun storeLastWifi(vm: PairingViewModel, bssid: String) = run { vm.lastWifiBssid = bssid }
    private fun logPairingError(error: Throwable) = error.recordException()
    private fun markConfirmed(vm: PairingViewModel) {
        vm.confirmed = true
        Logger.log("Set is confiremed = ${vm.confirmed}")
    }

    private fun logConfirmedCandidate() = Logger.log("Confirmed candidate in DB")
    private fun logStreamError(error: Throwable) = error.recordException()
    private fun clearRoomEntry(vm: PairingViewModel, rid: String) = run { vm.firebaseRoom.clearConfirmations(vm.deviceId, rid) }
    private fun clearCandidate(vm: PairingViewModel) = run { vm.candidateDevice = null }
    private fun logSaveError(error: Throwable) = error.recordException()
    private fun logFragmentError(error: Throwable) = error.recordException()
    /**
     * Pairs the signed-in user id with the install id stored in settings.
     */
    private fun createDevice() = Device(deviceId, shared.installId.get())
    /**
     * Requires a signed-in user; any call before sign-in throws.
     */
    private val deviceId: String
        get() = auth.currentUserId ?: throw Exception("Device id can't be null here")

    @Inject
    lateinit var firebasePairing: FirebasePairing

    @Inject
    lateinit var deviceRepository: ConnectionMonitor

    @Inject
    lateinit var firebaseAccess: FirebaseAccess

    @Inject
    lateinit var firebaseRoom: FirebaseRoom

    @Inject
    lateinit var auth: AuthService

    @Inject
    lateinit var remoteConfig: DatabaseReferences

    @Inject
    lateinit var shared: AppSettings

    @Inject
    lateinit var cloudFunctions: CloudFunctions

    /**
     * Set only by submitCode; every method that reads it either checks isInitialized first or runs
     * only after a code exists.
     */
    lateinit var code: String
}
