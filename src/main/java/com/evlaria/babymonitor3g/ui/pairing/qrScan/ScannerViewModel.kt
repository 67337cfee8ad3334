/*
 * Runs the QR scan screen as a small state machine held in `state`. Lifecycle resume and pause
 * move it between STOPPED and LOOKING_QR. A barcode whose host matches the dynamic link domain is
 * resolved and sent to `applyQrCode` while the state is PAIRING. Success stores the device name
 * and the room and child ids. Any failure switches to WRONG_QR, which a timer turns back into
 * LOOKING_QR after 2500 ms. The lifecycle callbacks only fire once this object is added as an
 * observer of a lifecycle.
 */
package com.evlaria.babymonitor3g.ui.pairing.qrScan

import android.app.Application
import android.net.Uri
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import barcode.BarcodeResult
import app.base.BaseViewModel
import com.evlaria.babymonitor3g.R
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.exceptions.LocError
import com.evlaria.babymonitor3g.data.model.cloudParams.PairedResult
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject
import logging.Logger
import app.melrevel.RoomAccessRepository
import app.util.RxTransformers
import app.settings.SharedPrefs as AppSettings
import app.sharing.CloudRepository
import app.sharing.DynamicLinkRepository
import app.data.firebase.recordException

class ScannerViewModel(appContext: Application) : BaseViewModel(appContext), LifecycleObserver {

    /**
     * These four are field-injected in `init`, so nothing may use them before `init` has run.
     */
    @Inject lateinit var dynamicLink: DynamicLinkRepository
    @Inject lateinit var cloudFunctions: CloudRepository
    @Inject lateinit var access: RoomAccessRepository
    @Inject lateinit var rxShared: AppSettings

    private val liveData = MutableLiveData<Any>()
    val deviceNameLiveData = MutableLiveData<String?>()
    val errorLiveData = MutableLiveData<LocError?>()
    /**
     * Written with `value` on the caller's thread and with `postValue` from the timer thread.
     */
    val state = MutableLiveData<ScanState>()

    /**
     * The timer is built on the first WRONG_QR, so a session without a bad scan never starts its
     * thread. `timerLazy` is kept so `onCleared` can check `isInitialized` without creating the
     * timer.
     */
    private val timerLazy = lazy { createTimer() }
    private val timer by timerLazy

    init {
        App.getApp(appContext).component.inject(this)
        // STOPPED is the starting state, so the first ON_RESUME moves it to LOOKING_QR.
        state.value = ScanState.STOPPED
    }

    /**
     * Starting disposed lets the first `processUri` pass its check; the subscriber reports
     * disposed again once its request finishes.
     */
    private var disposable = Disposable.disposed()

    private fun createTimer(): Timer = Timer("AutoResumeDelay")

    override fun onCleared() {
        super.onCleared()
        // A running pairing request still saves its result and may still schedule on the timer.
        if (timerLazy.isInitialized() && disposable.isDisposed) timer.cancel()
    }

    /**
     * Handle URI extracted from barcode.
     * After this process waiting to fetch pairing info and complete UI.
     * Result can be received from livedata objects.
     * @param uri Dynamic link (pairing URI)
     */
    private fun processUri(uri: Uri) {
        // Single scan at once allowed
        if (disposable.isDisposed && state.value == ScanState.LOOKING_QR) {
            // PAIRING is set before subscribing, so a second scan arriving during the request
            // fails the LOOKING_QR check and is dropped.
            setState(ScanState.PAIRING)

            // The resolved link feeds `applyQrCode`; the chain ends in either a `PairedResult` or
            // an error.
            disposable = dynamicLink.resolvePairingLink(uri).flatMapSingle { cloudFunctions.applyQrCode(it) }
                .compose(RxTransformers.applySingle())
                .subscribeBy(onError = ::handlePairingError, onSuccess = ::handlePairingResult)
        }
    }

    private fun handlePairingError(it: Throwable) {
        // Every failure shows WRONG_QR, which also schedules the return to LOOKING_QR.
        setState(ScanState.WRONG_QR)
        when (it) {
            is LocError.SameDevicePairing,
            is LocError.SameRoomPairing,
            is LocError.SharedLinkNotExits,
            is LocError.BothDevicesInRoom -> {
                // Only these four pairing errors reach the UI; all other errors are recorded and
                // not shown.
                errorLiveData.postValue(it)
            }
            else -> it.recordException()
        }
    }

    private fun handlePairingResult(it: PairedResult) {
        // State stays PAIRING after success; nothing here moves it on.
        deviceNameLiveData.value = it.deviceName
        access.currentRoomId.accept(it.roomId)

        // The room id goes both to the live room relay and to settings; the device id is only
        // overwritten when the result carries a `childId`.
        rxShared.roomId.set(it.roomId)
        it.childId?.let {
            rxShared.deviceId.set(it)
        }
    }

    @Suppress("UNUSED")
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun startCamera() {
        // A resume leaves PAIRING and WRONG_QR untouched.
        if (state.value == ScanState.STOPPED) {
            state.value = ScanState.LOOKING_QR
        }
    }

    @Suppress("UNUSED")
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun stopCamera() {
        // Pause forces STOPPED from any state, so a pending WRONG_QR timer later finds another
        // state and does nothing.
        if (state.value != ScanState.STOPPED)
            state.value = ScanState.STOPPED
    }

    fun onBarcodeScanned(barcode: BarcodeResult) {
        // A missing payload or text counts as a wrong code.
        val text = barcode.payload()?.text()
        if (text != null) {
            val uri = try {
                Uri.parse(text)
            } catch (e: Exception) {
                e.recordException()
                // A text that fails to parse is recorded and ignored, leaving the state unchanged.
                return
            }

            uri?.let { u ->
                if (u.host == dynamicLink.getDomain()) {
                    Logger.debug("Set uri: $u")
                    processUri(u)
                } else {
                    setState(ScanState.WRONG_QR)
                }
            }
        } else {
            setState(ScanState.WRONG_QR)
        }
    }

    fun setState(newState: ScanState) {
        Logger.debug("Set state: $newState")

        state.value = newState
        if (newState == ScanState.WRONG_QR) {
            // The task runs on the timer thread, hence `postValue`. The state check means a scan
            // or pause within the 2500 ms cancels the revert.
            timer.schedule(object : TimerTask() {
                override fun run() {
                    if (state.value == ScanState.WRONG_QR)
                        state.postValue(ScanState.LOOKING_QR)
                }
            }, 2500)
        }
    }

    /**
     * `labelRes` is a string resource; only LOOKING_QR has an icon.
     */
    enum class ScanState(val labelRes: Int, private var iconRes: Int?) {
        LOOKING_QR(R.string.scan_state_looking_qr, R.drawable.ic_qr_scan),
        WRONG_QR(R.string.scan_state_wrong_qr, null),
        PAIRING(R.string.scan_state_pairing, null),
        STOPPED(R.string.scan_state_stopped, null)
    }
}
