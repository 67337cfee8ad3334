/*
 * Runs the pairing screen. On creation it makes one key, then saves a shared link record under it
 * (built from the signed-in user id, messaging token and share URL) and listens for a linked
 * message under that same key. Screen changes go through screenState, and one-shot outcomes go
 * through the LiveEvent fields. The connection state feeds rolePickerFlag, which delays the role
 * picker until a connection is reported. Fields declared above init are set before it runs, so the
 * relay that init subscribes into already exists.
 */
package com.evlaria.babymonitor3g.ui.pairing

import app.alerts.UserProgressTracker
import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.jakewharton.rxrelay3.BehaviorRelay
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.analytics.UserProgressState
import com.evlaria.babymonitor3g.data.model.child_parent.PresetRole
import com.evlaria.babymonitor3g.data.model.pairing.SharedLink
import com.evlaria.babymonitor3g.service.CloudMessagingService
import app.connection.ConnectionMonitor
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Function3
import io.reactivex.rxjava3.kotlin.subscribeBy
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import app.melrevel.LinkedMessageRepository
import app.melrevel.RoomAccessRepository
import app.melrevel.SharedLinkRepository
import logging.Logger
import remoteconfig.RemoteConfigManager
import app.util.RxTransformers
import app.settings.SharedPrefs
import app.sharing.DynamicLinkRepository
import app.sharing.SessionRepository
import app.sleep.SleepRepository
import app.service.SubscriptionViewModel
import app.data.firebase.LiveDataUtils
import app.data.firebase.recordException
import com.evlaria.babymonitor3g.data.model.LiveEvent

class PairingViewModel(app: Application) : BaseViewModel(app) {

    val toggleValue = MutableLiveData<Boolean>()
    val linkUrl = MutableLiveData<String>()
    /**
     * Set true before the link record is built and false once that chain ends, whether it succeeds
     * or fails.
     */
    private val busySubject = BehaviorRelay.create<Boolean>()
    val copiedLink = MutableLiveData<LiveEvent<String>>()
    val finishEvent = MutableLiveData<LiveEvent<Boolean>>()
    val screenState = MutableLiveData<PairingActivity.FragmentType>()
    val pairingCodeEvent = MutableLiveData<LiveEvent<Boolean>>()
    /**
     * Starts false, so checkRolePicker waits until the connection monitor reports true.
     */
    private val rolePickerFlag = BehaviorRelay.createDefault(false)

    init {
        Logger.debug("PairingVM create")
        // Injection must come first: every repository used below is a lateinit field, and reading
        // one before injection throws.
        App.getApp(app).component.inject(this)
        // One key is shared by the saved link and the linked-message listener, so a peer that
        // opens this link answers on the channel being watched.
        val uniqueKey = firebaseShared.newKey()
        observeSharedLink(uniqueKey)
        setInitialScreen()
        // Connection state feeds the flag that releases the role picker; errors count as not connected
        disposables.add(
            firebaseState.observeFirebaseConnected()
                .onErrorReturn { false }
                .subscribe(rolePickerFlag)
        )
        observePairedMessage(uniqueKey)
    }

    private fun observePairedMessage(uniqueKey: String) {
        // If no message arrives within five seconds the chain errors. The error is only recorded
        // and nothing retries.
        disposables.add(firebasePairedMessage.observeLinkedMessage(uniqueKey)
            .timeout(5L, TimeUnit.SECONDS)
            .compose(RxTransformers.defaultSingleTransformer())
            .subscribeBy({
                recordException(it)

            }, {
                msg ->
                Firebase.analytics.logEvent("Get_paired_msg_from_db") {}
                // The room id is stored before currentRoomId gets it and before onPaired emits
                // finishEvent.
                rxShared.roomId.set(msg.roomId)
                firebaseAccess.currentRoomId.accept(msg.roomId)
                if (msg.childId != null) {
                    Logger.debug("Selected child set: " + msg.childId)
                    rxShared.deviceId.set(msg.childId)
                }
                onPaired(msg.fromQr)
            })
        )
    }

    private fun observeSharedLink(uniqueKey: String) {
        busySubject.accept(true)
        // Zip waits for all three sources. If any of them fails, nothing is saved and only the
        // error is recorded.
        disposables.add(Single.zip(auth.firstState, CloudMessagingService.getDefaultFCM(), dynamicLink.createPairingShareLink(uniqueKey),
            Function3 { userId: String, messagingToken: String, linkUrl: String ->
                this.linkUrl.postValue(linkUrl)
                val installId = rxShared.installId.get()
                // May be null when no device id is stored yet, and the record is saved with it
                // anyway.
                val deviceId = rxShared.deviceIdOrNull
                SharedLink(uniqueKey, messagingToken, installId, userId, deviceId)
            })
            .flatMapCompletable { firebaseShared.saveLink(it) }
            .compose(RxTransformers.defaultCompletableTransformer())
            .doAfterTerminate { busySubject.accept(false) }
            .subscribeBy({
                recordException(it)
            }))
    }

    private fun setInitialScreen() {
        // A device that still needs pairing starts on Boarding. Otherwise it goes straight to the
        // role picker.
        if (rxShared.needsPairing()) {
            screenState.value = PairingActivity.FragmentType.Boarding
        } else {
            UserProgressTracker.trackState(UserProgressState.RolePicker)
            screenState.value = PairingActivity.FragmentType.RolePicker
        }
    }

    private fun checkRolePicker() {
        // Waits for the first true value. The relay never completes, so if no connection is ever
        // reported the picker never appears.
        val showScreen = rolePickerFlag.filter {it}.take(1).singleOrError().observeOn(AndroidSchedulers.mainThread())
        // When a connection is already known, the screen switches at once and the waiting chain
        // built above is never subscribed.
        if (rolePickerFlag.value == true) {
            UserProgressTracker.trackState(UserProgressState.RolePicker)
            screenState.value = PairingActivity.FragmentType.RolePicker
        } else disposables.add(showScreen
            .subscribeBy({
                recordException(it)
            }, {
                UserProgressTracker.trackState(UserProgressState.RolePicker)
                screenState.value = PairingActivity.FragmentType.RolePicker
            }))
    }

    fun openCodePairingPicker() {
        UserProgressTracker.trackState(UserProgressState.CodePairingPicker)
        LiveDataUtils.emit(pairingCodeEvent, true)
    }

    fun emitFinishEvent() {
        // Sends false, the same value onPaired sends for a non-QR pairing.
        LiveDataUtils.emit(finishEvent, false)
    }

    fun onPaired(fromQr: Boolean) {
        // Only QR pairing fixes this device as parent and marks cloud sync pending. The finish
        // event then carries true for QR and false otherwise.
        if (fromQr) {
            rxShared.presetRole.set(PresetRole.PARENT)
            rxShared.cloudSyncPending.set(true)
            Firebase.analytics.logEvent("pairing_parent") {}
        }
        rxShared.vibrateEnabled.set(false)
        LiveDataUtils.emit(finishEvent, fromQr)
    }

    fun showParentQr() {
        UserProgressTracker.trackState(UserProgressState.ParentQrCode)
        screenState.value = PairingActivity.FragmentType.ParentQrShow
    }

    fun onPairedAsChild() {
        rxShared.presetRole.set(PresetRole.CHILD)
        rxShared.cloudSyncPending.set(true)
        rxShared.vibrateEnabled.set(false)
        Firebase.analytics.logEvent("pairing_child") {}
        LiveDataUtils.emit(finishEvent, true)
    }

    fun copyLinkToClipboard() {
        // Does nothing until the share URL has been posted by observeSharedLink.
        linkUrl.value?.let { LiveDataUtils.emit(copiedLink, it) }
    }

    fun toggleFlag() {
        // An unset value counts as false, so the first call sets true.
        val prev = toggleValue.value ?: false
        toggleValue.value = !prev
    }

    fun openScanner() {
        UserProgressTracker.trackState(UserProgressState.BabyScanner)
        screenState.value = PairingActivity.FragmentType.Scanner
    }

    fun submitPairing() {
        // The pin flag is stored before the role picker is requested, even if the picker then
        // waits for a connection.
        rxShared.pinCodeSet.set(true)
        checkRolePicker()
    }

    @Inject lateinit var firebaseShared: SharedLinkRepository
    @Inject lateinit var rxShared: SharedPrefs
    @Inject lateinit var auth: SessionRepository
    @Inject lateinit var remoteConfig: RemoteConfigManager
    @Inject lateinit var firebaseState: ConnectionMonitor
    @Inject lateinit var firebasePairedMessage: LinkedMessageRepository
    @Inject lateinit var firebaseAccess: RoomAccessRepository
    @Inject lateinit var dynamicLink: DynamicLinkRepository
    @Inject lateinit var analytics: FirebaseAnalytics
    @Inject lateinit var settingsStore: SleepRepository
    @Inject lateinit var subscriptionController: SubscriptionViewModel
}
