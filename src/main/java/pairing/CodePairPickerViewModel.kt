/*
 * Reserves a random numeric pairing code for this device and reports it to the UI. start() waits
 * for the first auth state and loads the codes already taken. It then picks a free code and saves
 * the device record and the reserved code together, and success pushes true into busySubject.
 * observeBusy() shows loading until that true arrives, then posts the child type with the code and
 * may update role settings. setParentMode() posts the parent type instead, and onCleared() ends
 * the busy subscription and builds the code release.
 */
package pairing

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.data.firebase.recordException
import app.data.firebase.postResult
import app.melrevel.PairingRepository
import app.melrevel.PairingSetup
import app.melrevel.SecondaryCodeStore
import app.settings.SharedPrefs as AppSettings
import app.sharing.CloudRepository
import app.sharing.SessionRepository
import app.util.RxTransformers
import app.util.withErrorHandling
import com.jakewharton.rxrelay3.BehaviorRelay
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.LiveEvent
import com.evlaria.babymonitor3g.data.model.child_parent.PairFragmentType
import com.evlaria.babymonitor3g.data.model.child_parent.PresetRole
import com.evlaria.babymonitor3g.data.model.pairing.PairingDevice
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.subscribeBy
import java.security.SecureRandom
import javax.inject.Inject
import remoteconfig.RemoteConfigManager

class CodePairPickerViewModel(appContext: Application) : BaseViewModel(appContext) {

    @Inject
    lateinit var auth: SessionRepository

    @Inject
    lateinit var prefs: CloudRepository

    @Inject
    lateinit var analytics: PairingSetup

    @Inject
    lateinit var firebasePairing: PairingRepository

    @Inject
    lateinit var repository: SecondaryCodeStore

    @Inject
    lateinit var rxShared: AppSettings

    @Inject
    lateinit var clock: RemoteConfigManager

    private val application = appContext

    /**
     * Null until startPairing picks a code; onPairingComplete and releasePairingCode both stop
     * early while it is null.
     */
    private var pairingCode: Int? = null

    val loading3 = MutableLiveData<Boolean>()

    val pairingType = MutableLiveData<LiveEvent<PairFragmentType>>()

    /**
     * Starts out disposed, so the first observeBusy call passes its guard.
     */
    private var disposable: Disposable = Disposable.disposed()
    /**
     * A BehaviorRelay keeps its last value, so a true pushed by signalDone before observeBusy
     * subscribes is still delivered to it.
     */
    private val busySubject by lazy {
        BehaviorRelay.createDefault(false)
    }

    var reservedCodes: List<Int> = emptyList()
        private set

    init {
        App.getApp(appContext).component.inject(this)
    }

    private fun getCodeLimit(): Int {
        // 10^4 - 1 = 9999 serves both as the limit on the reserved list size and as the exclusive
        // bound for nextInt, so codes run from 0 to 9998.
        return Math.pow(10.0, 4.0).toInt() - 1
    }

    private fun startPairing() {
        val codesFlow: Completable = auth.firstState
            .flatMap { firebasePairing.firstReservedCode() }
            .flatMapCompletable { reservedCodes ->
                // receive randomCode by disponibility
                val randomCode = generateUniqueCode(reservedCodes)
                // update reserved code
                this.reservedCodes = reservedCodes
                // save the code
                pairingCode = randomCode
                // write new code
                val deviceID =
                    auth.currentUserId ?: throw Exception("deviceId is null")
                val pairingDevice = buildPairingDevice(deviceID, randomCode)
                // mergeWith runs both writes at once; the flow completes only after both complete,
                // and if either fails the whole flow fails.
                firebasePairing.savePairingDevice(
                    pairingDevice
                ).mergeWith(firebasePairing.writeReservedCode(randomCode, deviceID))
            }
            .compose(RxTransformers.completableTransformer())
        // On error busySubject stays false, so an active observeBusy subscription keeps loading
        // shown.
        disposables += codesFlow.subscribeBy(onError = { logError(it) }, onComplete = { signalDone() })
    }

    private fun logError(it: Throwable) {
        it.recordException()
    }

    private fun setLoadingStarted(subscription: Disposable) {
        loading3.postValue(true)
    }

    private fun signalDone() {
        busySubject.accept(true)
    }

    private fun isTrue(it: Boolean): Boolean {
        return it
    }

    private fun onPairingComplete(b: Boolean) {
        // If no code was generated yet, an exception is recorded and nothing is posted.
        val code = pairingCode ?: return Exception("Pairing code cant't be null here").recordException()
        val payload = PairFragmentType.CODE_CHILD
        payload.code = code.toString()
        pairingType.postResult(payload)
        rxShared.run {
            // The sync flag and role are only written when vibrateEnabled is set.
            if (vibrateEnabled.get()) {
                cloudSyncPending.set(true)
                presetRole.set(PresetRole.CHILD)
            }
        }
    }

    fun start() {
        startPairing()
    }

    fun observeBusy() {
        // While an earlier subscription is still active, further calls return without subscribing
        // again.
        if (!disposable.isDisposed) return
        // loading3 turns true on subscribe and false once the subscription ends, either after the
        // first true value or on disposal.
        disposable = busySubject
            .doOnSubscribe { setLoadingStarted(it) }
            .doFinally { loading3.postValue(false) }
            .filter { isTrue(it) }.firstOrError()
            .subscribeBy(onSuccess = { onPairingComplete(it) })
    }

    private fun generateUniqueCode(list: List<Int>): Int {
        // More than 9999 reserved codes throws. Otherwise the code redraws until it gets a value
        // that is not in the list: with [5, 7], a draw of 7 forces another draw.
        if (list.size > getCodeLimit())
            throw Exception("to match codes used now")
        // now generated some potential code
        val random = SecureRandom()
        var randomCode = random.nextInt(getCodeLimit())
        while (list.contains(randomCode))
            randomCode = random.nextInt(getCodeLimit())
        return randomCode
    }

    private fun buildPairingDevice(deviceId: String, randomCode: Int): PairingDevice {
        return PairingDevice(
            deviceId = deviceId,
            name = rxShared.installId.get(),
            roomId = rxShared.roomId.get(),
            pairingCode = randomCode.toString()
        )
    }

    fun setParentMode() {
        pairingType.postResult(PairFragmentType.CODE_PARENT)
        rxShared.run {
            if (vibrateEnabled.get()) {
                cloudSyncPending.set(true)
                presetRole.set(PresetRole.PARENT)
            }
        }
    }

    private fun releasePairingCode() {
        if (pairingCode == null) return
        // here we have patched code genereted
        val deviceId =
            auth.currentUserId ?: return // release the device_id under firebase code
        firebasePairing.pairingCompletable(
            pairingCode.toString(),
            deviceId
        ).mergeWith(firebasePairing.observeReservedCode(deviceId))
            .withErrorHandling()
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing ends the loading observer before the code release is built.
        disposable.dispose()
        releasePairingCode()
    }

    companion object

}
