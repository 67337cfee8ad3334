/*
 * Keeps the device list for the settings screen while the screen is resumed and carries out device
 * deletion. On resume it resolves the current user id and then subscribes to the room's device
 * stream, updating devicesList and devicesLoading. If this user's id is missing from a delivered
 * list, it clears the stored room id and room access. Pause clears the subscriptions, so the
 * fragment's lifecycle has to drive both hooks. Deletion removes the device from the list at once
 * and then calls the cloud function. Deleting this user's own entry also resets the locally stored
 * room and device ids and broadcasts RoomChanged.
 */
package com.evlaria.babymonitor3g.ui.settings.devices

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.base.BaseViewModel
import app.connection.PairingRepository
import app.data.firebase.postResult
import app.data.firebase.recordException
import app.melrevel.RoomAccessRepository
import app.settings.SharedPrefs
import app.sharing.CloudRepository
import app.sharing.SessionRepository
import app.util.RxTransformers
import app.util.withErrorHandling
import com.evlaria.babymonitor3g.data.model.LiveEvent
import javax.inject.Inject
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.exceptions.UserNotAuthException
import com.evlaria.babymonitor3g.data.model.BroadcastNames
import com.evlaria.babymonitor3g.data.model.pairing.Device
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.subscribeBy
import org.reactivestreams.Subscription

class DevicesViewModel(appContext: Application) : BaseViewModel(appContext),
    LifecycleObserver {
    @Inject lateinit var firebaseRoom: PairingRepository
    @Inject lateinit var firebaseAccess: RoomAccessRepository
    @Inject lateinit var shared: SharedPrefs
    @Inject lateinit var auth: SessionRepository
    @Inject lateinit var cloudFunctions: CloudRepository
    /**
     * Receives an event when no user is signed in or loading fails with UserNotAuthException; the
     * fragment responds by opening pairing.
     */
    val authError = MutableLiveData<LiveEvent<Boolean>>()
    val devicesLoading = MutableLiveData<Boolean>()

    private val broadcastManager by lazy { createBroadcastManager(appContext) }
    private val devicesEvent = MutableLiveData<Any>()
    val devicesList = MutableLiveData<List<Device>>()


    /**
     * Holds the last deleteDevice call. It is kept outside disposables, so a pause does not cancel
     * a delete that is in progress.
     */
    private var subscription = Disposable.disposed()

    init {
        App.getApp(appContext)
            .component
            .inject(this)
    }

    private fun createBroadcastManager(application: Application): LocalBroadcastManager {
        return LocalBroadcastManager.getInstance(application)
    }

    private fun setDevicesList(value: List<Device>) {
        // Uses setValue, which Android requires on the main thread; observers get the new list
        // directly, without a posted update.
        devicesList.value = value
    }

    /**
     * Loading turns on when the stream is subscribed and off after each list. clearIfDeleted sees
     * each list after the thread transformer has been applied.
     */
    private fun fetchDevices(thisId: String) = firebaseRoom.devicesStream.doOnSubscribe { upstream: Subscription -> showLoading(upstream) }.doAfterNext { devices: List<Device> -> hideLoading(devices) }.compose(RxTransformers.observeFlowable()).doAfterNext { devices: List<Device> -> clearIfDeleted(thisId, devices) }

    private fun showLoading(upstream: Subscription) {
        devicesLoading.postValue(true)
    }

    private fun hideLoading(devices: List<Device>) {
        devicesLoading.postValue(false)
    }

    /**
     * When thisId is no longer in the list, the stored room id is cleared and room access is
     * deleted.
     */
    private fun clearIfDeleted(thisId: String, devices: List<Device>) {
        // For example, with thisId "a" and device ids ["b", "c"], no entry matches and the room is
        // cleared; an empty list clears it too.
        if (devices.none { it.id == thisId }) {
            shared.roomId.set("")
            firebaseAccess.deleteRoomAccess().withErrorHandling()
        }
    }

    private fun handleLoadError(it: Throwable) {
        // Authentication failures become a navigation event; any other error is recorded with a
        // tag and the list keeps its last value.
        if(it is UserNotAuthException) {
            authError.postResult(true)
        } else it.recordException("devicesListLive")

    }

    /**
     * Reading this has a side effect: each read with no signed-in user posts authError again,
     * including the adapter's read in the fragment.
     */
    val thisId: String?
        get() {
            if (auth.currentUserId == null) {
                authError.postResult(true)
            }
            return auth.currentUserId
        }


    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onFragmentPause() {
        // Stops the device stream so it does not run while the screen is in the background;
        // onFragmentResume starts it again.
        disposables.clear()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onFragmentResume() {
        // The stream starts only after the user id resolves; an error from the id lookup or from
        // the stream goes to handleLoadError.
        disposables += auth.currentUserIdOrError().flatMapPublisher { thisId: String -> fetchDevices(thisId) }.compose(RxTransformers.observeFlowable())
            .subscribeBy(onError = { this.handleLoadError(it) },
                onNext = {
                    setDevicesList(it)
                })
    }

    fun deleteDevice(deviceId: String) {
        val thisDeviceId = thisId
        // When the user deletes their own device, the room relay and stored ids are reset.
        // disposables.clear stops the stream first, so a late emission cannot refill the list or
        // run clearIfDeleted again.
        if (deviceId == thisDeviceId) {
            firebaseAccess.currentRoomId.accept("")
            shared.roomId.set("")
            disposables.clear()

            devicesList.value = listOf()
            shared.deviceId.set("")
            broadcastManager.sendBroadcast(BroadcastNames.RoomChanged.getIntent())
        }
        // If no list has been loaded yet, the method returns here and the cloud function is not
        // called. After deleting the own device the list is [] rather than null, so the call still
        // goes out.
        val devices = devicesList.value ?: return
        // The item is removed from the list before the server confirms the deletion; a failed call
        // is only recorded and the list is not reloaded.
        devicesList.value =  devices.filter {
            it.id != deviceId
        }

        val uObservable = cloudFunctions.deleteDevice(deviceId).compose(RxTransformers.observeCompletable())
        subscription = uObservable.subscribeBy(onError = { throwable ->
            throwable.recordException()
        }, onComplete = {

        })
    }

}
