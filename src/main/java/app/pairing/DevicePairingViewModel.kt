/*
 * Pairs this device with a room through a shared link id. It waits for the first CONNECTED
 * connection state, then for the auth first state, then applies the link through the cloud
 * repository. pairingBusy covers the whole attempt. pairingInProgress turns true only if
 * connecting takes longer than three seconds, and false once connected. A successful result stores
 * the room id, the optional child id, the device name and the pin flag; known pairing errors go to
 * pairingError and others are recorded.
 */
package app.pairing

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.connection.ConnectionMonitor
import app.connection.ConnectionMonitor.ConnectionState
import app.data.firebase.recordException
import app.data.firebase.setValueIfDifferent
import app.melrevel.RoomAccessRepository as FirebaseAccess
import app.settings.SharedPrefs as AppSettings
import app.sharing.SessionRepository as AuthService
import app.sharing.CloudRepository
import app.util.RxTransformers
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.exceptions.LocError
import com.evlaria.babymonitor3g.data.model.cloudParams.PairedResult
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import org.reactivestreams.Subscription
import java.util.concurrent.TimeUnit

class DevicePairingViewModel(appContext: Application) : BaseViewModel(appContext) {
    lateinit var auth: AuthService

    lateinit var cloudFunctions: CloudRepository

    lateinit var firebaseState: ConnectionMonitor

    lateinit var rxShared: AppSettings

    lateinit var firebaseAccess: FirebaseAccess

    private var pairingDisposable: Disposable = Disposable.disposed()

    val pairingInProgress = MutableLiveData<Boolean>()

    val pairingError = MutableLiveData<LocError?>()

    val deviceName = MutableLiveData<String>()

    val pairingBusy = MutableLiveData<Boolean>()
    private var timeoutDisposable: Disposable = Disposable.disposed()

    private fun isConnected(state: ConnectionState) =
            state == ConnectionState.CONNECTED

    /**
     * Cancels the pending timeout first, so it cannot set pairingInProgress back to true after
     * false is posted.
     */
    private fun resetPairingInProgress() {
        timeoutDisposable.dispose()
        pairingInProgress.postValue(false)
    }

    /**
     * At most one timer runs; a call while one is pending is ignored.
     */
    private fun scheduleTimeout() {
        if (!timeoutDisposable.isDisposed) return

        timeoutDisposable = Single.timer(3, TimeUnit.SECONDS)
                .compose(RxTransformers.applySingle())
                .subscribeBy(onSuccess = {
                    onTimeout(it)
                })
    }
    private fun onTimeout(tick: Long) {
        pairingInProgress.value = true
    }

    /**
     * Called when the first CONNECTED state arrives; it ends the slow-connection indication.
     */
    private fun onConnectionLost(state: ConnectionState) {
        resetPairingInProgress()
    }

    private fun startCloudConnection(state: ConnectionState) =
            auth.firstState

    private fun pairWithSharedLink(sharedId: String, it: String) =
            cloudFunctions.applySharedLink(sharedId)

    private fun onPairingStart(subscription: Subscription) {
        pairingBusy.postValue(true)
        scheduleTimeout()
    }

    /**
     * Only the four listed LocError types are shown to the user; any other error is only recorded.
     */
    private fun onPairingError(it: Throwable) {
        pairingBusy.postValue(false)
        val known = it is LocError.SameDevicePairing
                || it is LocError.SameRoomPairing
                || it is LocError.SharedLinkNotExits
                || it is LocError.BothDevicesInRoom
        if (known) {
            pairingError.postValue(it)
        } else {
            recordException(it)
        }
    }

    /**
     * rxShared.deviceId is overwritten only when the result carries a child id.
     */
    private fun onPairingSuccess(result: PairedResult) {
        //save new room id
        rxShared.roomId.set(result.roomId)
        firebaseAccess.currentRoomId.accept(result.roomId)
        if (result.childId != null)
            rxShared.deviceId.set(result.childId)
        deviceName.setValueIfDifferent(result.deviceName)
        rxShared.pinCodeSet.set(true)
        pairingBusy.postValue(false)
    }

    /**
     * Disposing both stops the timer and the pairing chain from posting to LiveData after
     * clearing.
     */
    override fun onCleared() {
        timeoutDisposable.dispose()
        pairingDisposable.dispose()
        super.onCleared()
    }

    /**
     * Ignored while an earlier attempt's subscription is not disposed. The timeout starts on
     * subscription, and doOnSuccess runs after filter and firstOrError, at the first CONNECTED
     * state, before authorization and the link call.
     */
    fun startPairing(sharedId: String) {
        if (!pairingDisposable.isDisposed)
            return
        pairingDisposable = firebaseState.connectionObservable
                .doOnSubscribe { it -> onPairingStart(it) }
                .filter { it -> isConnected(it) }
                .firstOrError()
                .doOnSuccess { it -> onConnectionLost(it) }
                .flatMap { it -> startCloudConnection(it) }//wait until authorization finish
                .flatMap { it -> pairWithSharedLink(sharedId, it) }
                .compose(RxTransformers.applySingle())
                .subscribeBy(
                        onError = {
                            onPairingError(it)
                        },
                        onSuccess = {
                            onPairingSuccess(it)
                        })
    }

    init {
        App.getApp(appContext).component.inject(this)
    }
}
