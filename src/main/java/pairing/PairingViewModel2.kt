/*
 * Pairs this device with another one, found through a pairing code, as the parent side.
 * startPairing runs one reactive chain. It reads the devices under the code and waits until one
 * candidate remains. It then writes this device's record, follows the candidate, and links and
 * confirms a shared room whose id is stored on success. pendingDevice, roomLink and committed
 * record how far the chain got, so rollbackPairing can undo the remote writes on most errors, and
 * from onCleared while uncommitted.
 */
package pairing

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.exceptions.ChildDismissedPairingException
import com.evlaria.babymonitor3g.data.exceptions.DeviceLeavePairingException
import com.evlaria.babymonitor3g.data.exceptions.LocError
import com.evlaria.babymonitor3g.data.exceptions.PairingWithOldAppVersionException
import com.evlaria.babymonitor3g.data.exceptions.WrongPairingCodeException
import com.evlaria.babymonitor3g.data.model.pairing.Device
import com.evlaria.babymonitor3g.data.model.pairing.PairingDevice
import app.connection.PairingRepository as ConnectionPairingRepository
import app.data.firebase.postResult
import app.data.firebase.recordException
import app.melrevel.PairingRepository
import com.evlaria.babymonitor3g.data.model.LiveEvent
import app.melrevel.RoomAccessRepository
import logging.Logger
import org.reactivestreams.Publisher
import org.reactivestreams.Subscription
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.subscribeBy
import app.settings.SharedPrefs as AppSettings
import app.sharing.CloudRepository
import app.sharing.DatabaseReferences
import app.sharing.SessionRepository
import app.util.RxTransformers
import app.util.mergeIf
import javax.inject.Inject

class PairingViewModel2(private val appContext: Application) : BaseViewModel(appContext) {
    /**
     * Property initializers and init blocks run in textual order, so injection must stay above
     * savedRoomId, which reads the injected shared field at construction.
     */
    init {
        App.getApp(appContext).component.inject(this)
    }

    @Inject
    lateinit var firebasePairing: PairingRepository

    @Inject
    lateinit var firebaseAccess: RoomAccessRepository

    @Inject
    lateinit var firebaseRoom: ConnectionPairingRepository

    @Inject
    lateinit var database: DatabaseReferences

    @Inject
    lateinit var shared: AppSettings

    @Inject
    lateinit var auth: SessionRepository

    @Inject
    lateinit var cloudFunctions: CloudRepository

    /**
     * The chosen candidate; while it is null, rollbackPairing only resets local state.
     */
    private var pendingDevice: PairingDevice? = null
    /**
     * Set before linkRoom runs, so rollback knows the room even if a later step fails.
     */
    private var roomLink: String? = null
    /**
     * Never reset; once true, rollbackIfUncommitted does nothing.
     */
    private var committed = false

    private val prefs by lazy { shared.roomId }
    /**
     * Read once, so a room id saved later by onPairingSuccess is not seen by this instance; empty
     * means this device has no room yet.
     */
    private val savedRoomId = prefs.get()

    val pairingSuccess = MutableLiveData<LiveEvent<String>>()
    val bothDevicesInRoom = MutableLiveData<String>()
    val pairingLoading = MutableLiveData<Boolean>()
    val wrongCode = MutableLiveData<Boolean>()
    val pairingInProgress = MutableLiveData<LiveEvent<Boolean>>()
    val deviceLeft = MutableLiveData<Boolean>()
    val childDismissed = MutableLiveData<Boolean>()
    val otherParentConnecting = MutableLiveData<LiveEvent<Boolean>>()
    val resetSignal = MutableLiveData<LiveEvent<Boolean>>()
    val oldAppVersion = MutableLiveData<PairingDevice>()
    val codeAccepted = MutableLiveData<LiveEvent<Boolean>>()

    override fun onCleared() {
        rollbackIfUncommitted()
        super.onCleared()
    }

    /**
     * Each readDevices emission is a fresh list for the code; lists that do not narrow to one
     * candidate are skipped until the next one arrives. distinct lets only the first candidate
     * update per device id start room pairing, and firstOrError then ends the chain with that room
     * id. reservedCodes only feeds the wrong-code analytics event.
     */
    fun startPairing(enteredCode: String, reservedCodes: List<String>) {
        val firebasePairRoom = firebasePairing.readDevices(enteredCode)
            .doOnSubscribe(::onPairingStarted)
            .doOnNext(::checkPairingCodeNotEmpty)
            .map(::filterDismissed)
            .doOnNext(::updateParentCount)
            .filter(::isSingleParent)
            .map(::getFirstDevice)
            .firstOrError()
            .doOnSuccess(::storeCandidate)
            .map { candidate -> createPair(enteredCode, candidate) }
            .flatMapPublisher { pair -> pairDeviceCompletable(enteredCode, pair) }
            .doOnNext(::checkNotDismissed)
            .distinct(::extractDeviceId)
            .flatMapSingle { candidate -> startRoomPairing(enteredCode, candidate) }
            .firstOrError()
            .compose(RxTransformers.applySingle())
        // Joined to disposables, so disposables.clear() in rollbackPairing cancels a running
        // pairing.
        disposables += firebasePairRoom.subscribeBy(
            { error -> handlePairingError(enteredCode, reservedCodes, error) },
            ::onPairingSuccess
        )
    }

    private fun storeCandidate(candidate: PairingDevice) {
        pendingDevice = candidate
    }

    private fun createPair(
        pairingCode: String,
        candidate: PairingDevice
    ): Pair<PairingDevice, PairingDevice> {
        return Pair(createPairingDevice(pairingCode, getCurrentUserId()), candidate)
    }

    /**
     * The candidate is followed only after this device's record is written. A null candidate
     * record fails through requireNotNull and reaches the generic error branch.
     */
    private fun pairDeviceCompletable(
        pairingCode: String,
        pair: Pair<PairingDevice, PairingDevice>
    ): Publisher<PairingDevice> {
        val devicePair = pair.first
        val candidate = pair.second
        return firebasePairing.updatePairingDevice(devicePair)
            .doOnComplete(::clearLoadingState)
            .andThen(
                firebasePairing.observeCandidate(
                    pairingCode,
                    candidate.deviceId
                ).map { requireNotNull(it) }
            )
    }

    private fun checkNotDismissed(candidate: PairingDevice) {
        if (candidate.dismissed.any { k -> k == getCurrentUserId() }) {
            throw ChildDismissedPairingException()
        }
    }

    private fun extractDeviceId(candidate: PairingDevice): String {
        return candidate.deviceId
    }

    /**
     * Runs before filterDismissed, so only an empty raw list counts as a wrong code; a list
     * emptied by the filter just waits.
     */
    private fun checkPairingCodeNotEmpty(list: List<PairingDevice>) {
        if (list.isEmpty()) {
            throw WrongPairingCodeException()
        }
    }

    /**
     * Each step starts only after the previous one completes. committed turns true after
     * markConfirmed, so a failure in pairingCompletable still rolls back through the error
     * handler, but no longer from onCleared.
     */
    private fun startRoomPairing(
        pairingCode: String,
        candidate: PairingDevice
    ): SingleSource<String> {
        Logger.log("Got candidate: $candidate")
        val roomId = resolveRoomId(candidate, getCurrentUserId())
        roomLink = roomId
        return firebaseAccess.linkRoom(roomId)
            .doOnComplete {
                Logger.log("Room access link saved :$roomId ")
            }
            .andThen(firebaseRoom.clearConfirmationsFor(roomId))
            .andThen(buildRoomCheck(roomId, candidate, getCurrentUserId()))
            .andThen(firebaseRoom.markConfirmed(getCurrentUserId(), candidate.deviceId, roomId))
            .doOnComplete { markCommitted() }
            .doOnComplete { resetPairingInProgress() }
            .andThen(
                firebasePairing.pairingCompletable(
                    pairingCode,
                    getCurrentUserId()
                )
            )
            .doOnComplete { bindRoomToDevice(roomId) }
            .andThen(Single.just(roomId))
    }

    private fun markCommitted() {
        committed = true
    }

    private fun createPairingDevice(pairingId: String, deviceId: String): PairingDevice {
        return PairingDevice(deviceId, shared.installId.get(), savedRoomId, pairingId)
    }

    /**
     * Saving the id makes it the savedRoomId of later instances.
     */
    private fun onPairingSuccess(roomId: String) {
        Logger.log("Pairing success")
        prefs.set(roomId)
        firebaseAccess.currentRoomId.accept(roomId)
        cloudFunctions.disposeCopySubscription()
        pairingSuccess.postResult(roomId)

        Firebase.analytics.logEvent("pairing_parent") {}
    }

    /**
     * Posts true for any count but one, including an empty filtered list; only more than one entry
     * logs the event.
     */
    private fun updateParentCount(it: List<PairingDevice>) {
        otherParentConnecting.postResult(it.size != 1)
        if (it.size > 1) {
            Firebase.analytics.logEvent("other_parent_connecting") {}
        }
    }

    private fun resetPairingInProgress() {
        pairingInProgress.postResult(false)
    }

    private fun getFirstDevice(devices: List<PairingDevice>) = devices.first()

    private fun isSingleParent(it: List<PairingDevice>) = it.size == 1

    private fun createDevice(deviceId: String) = Device(deviceId, shared.installId.get())

    private fun onPairingStarted(
        it: Subscription
    ) {
        pairingLoading.postValue(true)
    }

    private fun resetState() {
        pairingInProgress.postResult(false)
        bothDevicesInRoom.postValue(null)
        wrongCode.postValue(null)
        pairingLoading.postValue(false)
        resetSignal.postResult(true)
    }

    private fun bindRoomToDevice(roomId: String) {
        firebaseRoom.clearConfirmations(getCurrentUserId(), roomId)
    }

    /**
     * Wrong code and old app version only end loading, with no rollback. Other errors roll back
     * before posting their flag, so the flag posted after resetState's values is the one observers
     * get, because a later postValue replaces an earlier one.
     */
    private fun handlePairingError(
        pairingCode: String,
        connectedDevices: List<String>,
        error: Throwable
    ) {
        Logger.log("Error = $error")
        when (error) {
            is WrongPairingCodeException -> {
                pairingLoading.postValue(false)
                wrongCode.postValue(true)

                Firebase.analytics.logEvent("wrong_code_entered") {
                    param("code", "$pairingCode  $connectedDevices")
                }
            }
            is DeviceLeavePairingException -> {
                rollbackPairing()
                deviceLeft.postValue(true)
            }
            is ChildDismissedPairingException -> {
                rollbackPairing()
                childDismissed.postValue(true)
            }
            is LocError.BothDevicesInRoom -> {
                rollbackPairing()
                bothDevicesInRoom.postValue(error.candidateName)
            }
            is PairingWithOldAppVersionException -> {
                pairingLoading.postValue(false)
                oldAppVersion.postValue(error.pairingDevice)
            }
            else -> {
                rollbackPairing()
                error.recordException()
            }
        }
    }

    /**
     * Example: three devices, two with dismissed entries, leave two, so isSingleParent drops that
     * emission.
     */
    private fun filterDismissed(list: List<PairingDevice>): List<PairingDevice> {
        if (list.size == 1) return list
        return list.filter { it.dismissed.isNotEmpty() }
    }

    /**
     * mergeIf gets the saveDevice step together with the condition that this device had no saved
     * room.
     */
    private fun buildRoomCheck(roomId: String, candidate: PairingDevice, deviceId: String) =
        firebaseRoom.awaitCandidate(deviceId, candidate.deviceId, roomId)
            .mergeIf(savedRoomId.isEmpty(), firebaseRoom.saveDevice(createDevice(deviceId), roomId))

    // Uses the saved room, else the candidate's room, else the greater of both device ids
    private fun resolveRoomId(candidate: PairingDevice, deviceId: String): String {
        val candidateRoomId = candidate.roomId
        // Two existing rooms cannot be combined, so pairing fails with the candidate's name.
        if (candidateRoomId.isNotEmpty() && savedRoomId.isNotEmpty()) throw LocError.BothDevicesInRoom(
            candidate.name
        )
        return when {
            savedRoomId.isNotEmpty() -> savedRoomId
            candidateRoomId.isNotEmpty() -> candidateRoomId
            // Compared as strings: ids "b7" and "a9" give "b7".
            deviceId > candidate.deviceId -> deviceId
            else -> candidate.deviceId
        }
    }

    //Data, saved before device paired to parent, need to be removed
    //And device need to be unregistered
    private fun rollbackPairing() {
        Logger.log("Roll back data")
        disposables.clear()
        resetState()
        val pending = pendingDevice ?: return
        val deviceId = getCurrentUserId()
        val pairingCompletable = firebasePairing.pairingCompletable(
            pending.pairingCode,
            deviceId
        )
        val roomLink = this.roomLink
        val room = roomLink?.let {
            firebaseRoom.confirm(deviceId, pending.deviceId, it)
                .andThen(
                    if (savedRoomId.isEmpty()) {
                        firebaseRoom.removeDevice(deviceId, it).andThen(firebaseAccess.deleteRoomAccess())
                    } else {
                        Completable.complete()
                    }
                )
        } ?: Completable.complete()
        val observable = pairingCompletable.andThen(room).compose(RxTransformers.completableTransformer())
        // This subscription is not added to disposables, so clearing them does not stop it. Errors
        // are recorded, and pending state is cleared only on success.
        observable.subscribeBy({ error -> error.recordException() }, { clearPendingState() })
    }

    /**
     * Runs only after the undo succeeds, so after a failed undo both values remain for a later
     * rollback.
     */
    private fun clearPendingState() {
        roomLink = null
        pendingDevice = null
    }

    /**
     * Called once this device's record is written; pairingInProgress stays true until
     * markConfirmed completes.
     */
    private fun clearLoadingState() {
        pairingLoading.postValue(false)
        pairingInProgress.postResult(true)
    }

    /**
     * Inside the chain this exception becomes an error handled by the generic branch.
     */
    private fun getCurrentUserId(): String = auth.currentUserId ?: throw Exception("Device id can't be null")

    fun rollbackIfUncommitted() {
        if (committed) return
        rollbackPairing()
    }

    public fun getPendingDevice(): PairingDevice? = pendingDevice

    companion object
}
