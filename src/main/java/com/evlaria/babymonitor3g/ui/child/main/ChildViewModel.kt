/*
 * Holds the child screen's LiveData state and a per-second countdown whose length comes from the
 * shared settings' pingIntervalSeconds. Each value pushed into rxBridgeRelay clears busy and
 * restarts the second count from zero. Four ticks before the end busy turns true, and at the end
 * the countdown disposes itself and clears busy and refreshing. A local device-deleted broadcast
 * is forwarded through error until onCleared unregisters the receiver.
 */
package com.evlaria.babymonitor3g.ui.child.main

import com.jakewharton.rxrelay3.BehaviorRelay
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.base.BaseViewModel
import app.connection.ConnectionMonitor
import app.data.firebase.recordException
import app.data.firebase.postResult
import app.res.ResourceIds
import app.settings.SharedPrefs as AppSettings
import app.util.RxTransformers
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.BroadcastNames
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.core.Observable
import remoteconfig.RemoteConfigManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class ChildViewModel(app: Application) : BaseViewModel(app) {

    @Inject lateinit var shared: AppSettings
    @Inject lateinit var settings: RemoteConfigManager
    @Inject lateinit var analyticsRepo: ConnectionMonitor
    @Inject lateinit var crashlytics: FirebaseCrashlytics

    /**
     * Starts out holding Unit, so the subscription in startCountdown receives an immediate
     * emission and the first interval begins at once.
     */
    val rxBridgeRelay = BehaviorRelay.createDefault(Unit)

    val busy = MutableLiveData<Boolean>()
    val refreshing = MutableLiveData<Boolean>()
    val showWarning = MutableLiveData<Boolean>()
    val state = MutableLiveData<ChildState>()

    private var pollSub: Disposable = Disposable.disposed()
    private val app = app
    private val broadcastManager = LocalBroadcastManager.getInstance(app.applicationContext)
    private var active = false

    /**
     * Uses crashlytics, which is why init injects dependencies before registering this receiver.
     */
    private val deletedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            crashlytics.log("Received deleted from room message")
            error.postResult(0)
        }
    }

    init {
        App.getApp(app).component.inject(this)
        broadcastManager.registerReceiver(
            deletedReceiver,
            BroadcastNames.DeviceDeleted.intentFilter
        )
    }

    private fun resetBusy(v: Unit) {
        busy.value = false
    }

    private fun clearBusy() {
        busy.value = false
    }

    private fun delayOneSecond(v: Unit): Observable<Long> {
        // The first tick, index 0, arrives one second after each relay emission, so tick k lands
        // k+1 seconds in; switchMap drops the previous interval, so every emission restarts the
        // count from 0.
        return Observable.interval(1000L, TimeUnit.MILLISECONDS)
    }

    /**
     * count is the interval's tick index, from 0, one per second. With warningSeconds 4 and seconds
     * 10, busy turns true at tick 6 and the countdown is cancelled at tick 10.
     */
    private fun onCountdownTick(seconds: Long, warningSeconds: Long, count: Long?) {
        //Stop the countdown once the last tick is reached
        if (count != null && count == seconds) cancelCountdown()
        //Show the busy state a few ticks before the end
        if (count != null && count == seconds - warningSeconds) busy.value = true
    }

    fun refresh() {
        refreshing.value = true
        // A null or non-connected state skips the countdown, leaving refreshing true until
        // cancelCountdown clears it.
        if (state.value?.isConnected() == true) startCountdown()
    }

    fun setActive(active: Boolean) {
        this.active = active
    }

    fun startCountdown() {
        //The countdown is already running, don't start another one
        if (!pollSub.isDisposed) return
        //A negative value disables the countdown
        val seconds = shared.pingIntervalSeconds
        // Zero is accepted and cancels on the first tick; any value below 4 never turns busy true,
        // because seconds - 4 is then negative and no tick index matches it.
        if (seconds < 0) return
        //Remember the subscription so the countdown can be cancelled
        pollSub = rxBridgeRelay
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { resetBusy(it) }
            .switchMap { delayOneSecond(it) }
            .compose(RxTransformers.observableTransformer())
            //Clear timer busy on terminate
            .doOnTerminate { clearBusy() }
            .subscribeBy(
                onError = { it.recordException() },
                onNext = { onCountdownTick(seconds, 4, it) }
            )
    }

    /**
     * Disposing does not trigger the chain's doOnTerminate, and neither the relay nor the interval
     * completes, so busy is cleared here directly; refreshing set by refresh is cleared only here.
     */
    fun cancelCountdown() {
        pollSub.dispose()
        busy.value = false
        refreshing.value = false
    }

    override fun onCleared() {
        super.onCleared()
        pollSub.dispose()
        try {
            broadcastManager.unregisterReceiver(deletedReceiver)
        } catch (e: Exception) {
        }
    }

    enum class ChildState(val labelRes: Int) {
        STARTING(ResourceIds.statusStarting),
        WAITING_PERMISSIONS(ResourceIds.statusWaitingPermissions),
        ONLINE(ResourceIds.statusOnline),
        ONE_PARENT(ResourceIds.statusOneParent),
        TWO_PARENTS(ResourceIds.statusTwoParents);

        /**
         * STARTING and WAITING_PERMISSIONS count as not connected, so refresh starts no countdown
         * in those states.
         */
        fun isConnected() = when (this) {
            ONLINE, ONE_PARENT, TWO_PARENTS -> true
            else -> false
        }
    }
}
