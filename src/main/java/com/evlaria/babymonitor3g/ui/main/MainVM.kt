package com.evlaria.babymonitor3g.ui.main

import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.data.firebase.recordException
import app.service.SubscriptionViewModel
import app.settings.SharedPrefs
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.exceptions.LocError
import com.evlaria.babymonitor3g.data.exceptions.ParentsOverflowError
import com.evlaria.babymonitor3g.data.model.LiveEvent
import com.evlaria.babymonitor3g.data.model.child_parent.PresetRole
import com.evlaria.babymonitor3g.heplers.ConsentHelper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import remoteconfig.RemoteConfigManager

/**
 * The main screen's state: the role buttons, the quick-launch overlay of auto-start and the
 * dialogs MainActivity shows on resume. Observes the activity's lifecycle.
 */
class MainVM(app: Application) : BaseViewModel(app), DefaultLifecycleObserver {

    @Inject lateinit var sharedPrefs: SharedPrefs
    @Inject lateinit var remoteConfig: RemoteConfigManager
    @Inject lateinit var consentHelper: ConsentHelper
    @Inject lateinit var subscriptionController: SubscriptionViewModel

    /** Asks for the updated ad consent (UpdateConsentDialog). */
    val navigateToRoomSetup = MutableLiveData<LiveEvent<Boolean>>()
    /** A stored subscription cancellation waits to be shown (SubscriptionCancelledDialog). */
    val showRoomSearch = MutableLiveData<LiveEvent<Boolean>>()
    /** The child role was picked on a device with no room: offer the QR scanner. */
    val childRoomSetup = MutableLiveData<LiveEvent<Boolean>>()
    /** The parent role was picked on a device with no room: offer the parent QR code. */
    val parentRoomSetup = MutableLiveData<LiveEvent<Boolean>>()
    /** True shows the quick-launch overlay of auto-start, false removes it. */
    val loading4 = MutableLiveData<LiveEvent<Boolean>>()
    val childStart = MutableLiveData<LiveEvent<Unit>>()
    val parentStart = MutableLiveData<LiveEvent<Unit>>()
    /** The product id of a subscription in grace; empty when there is none. */
    val roomName = MutableLiveData<String>()
    /** The role that auto-start launches. */
    val selectedRole = MutableLiveData<PresetRole>()
    val errorEvent = MutableLiveData<LiveEvent<LocError>>()
    val billingError = MutableLiveData<LiveEvent<Unit>>()
    /** The names of the devices past the free limit of parents. */
    val parentsOverflow = MutableLiveData<LiveEvent<List<String>>>()

    private val stateSubscription = CompositeDisposable()
    private val roleSubscription = CompositeDisposable()

    init {
        App.getApp(app).component.inject(this)
        applyPresetRole()
    }

    override fun onResume(owner: LifecycleOwner) {
        if (consentHelper.isConsentUnknown) navigateToRoomSetup.value = LiveEvent(true)
        if (sharedPrefs.cancellationMessage.get().isNotEmpty()) showRoomSearch.value = LiveEvent(true)
        roomName.value = sharedPrefs.graceSku.get()
        if (subscriptionController.billingUnavailable.value == true) billingError.value = LiveEvent(Unit)
    }

    /**
     * With auto-start on, shows the quick-launch overlay and, after a second, starts the preset
     * role. Leaving the overlay first (disposeStateSubscription) cancels the start.
     */
    fun autoStartFlow() {
        if (!sharedPrefs.autoStart.get()) return
        loading4.value = LiveEvent(true)
        stateSubscription.add(
            Single.timer(AUTO_START_DELAY_MS, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    loading4.value = LiveEvent(false)
                    observeRoleForState(sharedPrefs.presetRole.get())
                }, { it.recordException("autoStart") })
        )
    }

    fun disposeStateSubscription() {
        stateSubscription.clear()
    }

    fun disposeRoleSubscription() {
        roleSubscription.clear()
    }

    /**
     * Stores the role when one is given; then shows the stored role when auto-start is on.
     */
    fun applyPresetRole(role: PresetRole? = null) {
        role?.let { sharedPrefs.presetRole.set(it) }
        if (sharedPrefs.autoStart.get()) selectedRole.value = sharedPrefs.presetRole.get()
    }

    /**
     * The child start was already made by the scanner: forget the pending one.
     */
    fun resetChildStart() {
        childStart.value = LiveEvent(Unit).also { it.hasBeenHandled = true }
    }

    /**
     * Starts the picked role once the device has a room; without one, offers to pair first.
     */
    fun observeRoleForState(role: PresetRole) {
        roleSubscription.clear()
        val hasRoom = sharedPrefs.roomId.get().isNotEmpty()
        when (role) {
            PresetRole.CHILD ->
                if (hasRoom) childStart.value = LiveEvent(Unit) else childRoomSetup.value = LiveEvent(true)
            PresetRole.PARENT ->
                if (hasRoom) parentStart.value = LiveEvent(Unit) else parentRoomSetup.value = LiveEvent(true)
        }
    }

    /**
     * Turns the error a station screen finished with into the message the main screen shows.
     */
    fun handleParentError(error: Throwable?) {
        when (error) {
            null -> Unit
            is ParentsOverflowError -> parentsOverflow.value = LiveEvent(error.devices.map { it.toString() })
            is LocError.BillingServiceError -> billingError.value = LiveEvent(Unit)
            is LocError -> errorEvent.value = LiveEvent(error)
            else -> error.recordException("main")
        }
    }

    override fun onCleared() {
        stateSubscription.dispose()
        roleSubscription.dispose()
        super.onCleared()
    }

    private companion object {
        const val AUTO_START_DELAY_MS = 1000L
    }
}
