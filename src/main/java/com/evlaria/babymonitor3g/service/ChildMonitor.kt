/*
 * Runs the child side of a monitoring session on top of a set of Firebase-backed repositories.
 * start() waits for the connection to come up and registers the child through setLost. The first
 * id that comes back starts the battery, child-record, command and heartbeat observers in
 * startMonitoring. Sleep and battery events from the sound recognizer and the battery controller
 * all go into variableSleep, which stores each event and may push a notification that needs the
 * cached child name. All kept subscriptions share one CompositeDisposable, which stop() clears
 * before it removes the child record.
 */
package com.evlaria.babymonitor3g.service

import app.battery.BatteryMonitor
import app.battery.BatteryObserver
import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.evlaria.babymonitor3g.data.exceptions.InvalidCallableFuncArgument
import com.evlaria.babymonitor3g.data.exceptions.LocError
import com.evlaria.babymonitor3g.data.exceptions.UserNotAuthException
import com.evlaria.babymonitor3g.data.model.child_parent.Child
import com.evlaria.babymonitor3g.data.model.child_parent.ChildBattery
import com.evlaria.babymonitor3g.data.model.child_parent.EventType
import com.evlaria.babymonitor3g.data.model.child_parent.ParentCommand
import com.evlaria.babymonitor3g.data.model.child_parent.SleepEvent
import com.evlaria.babymonitor3g.data.model.messaging.SleepEventMessage
import logging.Logger
import app.data.firebase.recordException
import app.data.firebase.toBatteryStatus
import app.sharing.SessionRepository
import app.sharing.ImageUploadRepository
import app.connection.SleepEventSender
import app.connection.ChildTokenRepository
import app.connection.ConnectionMonitor
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import app.sleep.SleepRepository
import app.sleep.RoomRefHolder
import app.sleep.ChildBatteryRepository
import app.sleep.OnlineStatusRepository
import io.reactivex.rxjava3.disposables.CompositeDisposable
import app.parent.ParentCommandRepository
import app.util.RxTransformers
import app.util.withErrorHandling
import io.reactivex.rxjava3.kotlin.combineLatest
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.subscribeBy
import app.recognition.SoundRecognizer
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

class ChildMonitor(
    private val firebaseChild: SleepRepository,
    private val firebaseBattery: ChildBatteryRepository,
    private val firebaseNotification: SleepEventSender,
    private val firebaseNoise: RoomRefHolder,
    private val firebaseState: ConnectionMonitor,
    private val fireStorageFiles: ImageUploadRepository,
    private val firebaseParentToken: ChildTokenRepository,
    private val firebaseCommand: ParentCommandRepository,
    private val auth: SessionRepository,
    private val appContext: Context,
    private val crashlytics: FirebaseCrashlytics,
    private val firebaseOnlineChild: OnlineStatusRepository
) {

    /**
     * Callbacks for the owner: onReady after each successful registration, onCommand for each
     * parent command, and onError for registration, removal and in-use failures.
     */
    interface CommandListener {
        fun onReady()
        fun onCommand(command: ParentCommand)
        fun onError(error: Throwable)
    }

    /**
     * Holds every kept subscription except the one in setChildOffline; stop() uses clear(), so the
     * composite stays usable afterwards.
     */
    private val disposables = CompositeDisposable()

    private var listener: CommandListener? = null

    private val batteryListener = object : BatteryMonitor.BatteryListener {

        override fun onLowBattery(percentage: Int) {
            // The level is sent as text, so 15 becomes the description "15%".
            variableSleep(SleepEvent(EventType.BATLO, "$percentage%"))
        }

        override fun onCriticalBattery(percentage: Int) {
            variableSleep(SleepEvent(EventType.BATVERYLO, "$percentage%"))
        }
    }

    /**
     * Built on the first battery reading in saveBattery, so thresholds are only checked once
     * monitoring has started.
     */
    private val lazyController: Lazy<BatteryMonitor> = lazy { createController() }
    private fun createController(): BatteryMonitor {
        return BatteryMonitor(batteryListener)
    }

    private val sleepListener = object : SoundRecognizer.Listener {

        override fun onAwake() {
            variableSleep(SleepEvent(EventType.AWAKE))
        }

        override fun onSleep() {
            variableSleep(SleepEvent(EventType.SLEEPING))
        }
    }

    /**
     * Latest record from observeChild; buildEventMessage needs its name, so no notification is
     * sent until the first record arrives.
     */
    private var child: Child? = null
    /**
     * Set by start(); methods that may run before start() check isInitialized first.
     */
    private lateinit var childId: String

    fun start(
        childId: String,
        listener: CommandListener
    ) {

        this.listener = listener
        this.childId = childId

        // Only changes of the connection flag pass, and only true ones go on, so each reconnect
        // registers the child again and calls onReady again.
        val disposable = firebaseState
            .observeFirebaseConnected()
            .distinctUntilChanged()
            .doOnNext {
                crashlytics.log("ChildStateControlled network:$it")
            }
            .filter { it }
            .switchMap {
                // started is read on each reconnect, so the first registration passes false and
                // later ones pass true; switchMap drops a pending registration when a newer
                // connection arrives.
                firebaseChild.setLost(childId, started).toFlowable()
            }
            .doOnNext {
                listener.onReady()
            }
            .compose(RxTransformers.flowableTransformer())
            .subscribeBy(
                onError = {
                    when (it) {
                        is LocError.ChildNotExist -> listener.onError(it)
                        is LocError.ChildInUse -> listener.onError(it)
                        is UserNotAuthException -> listener.onError(it)
                        is InvalidCallableFuncArgument -> listener.onError(it)
                        is SocketTimeoutException -> listener.onError(it)
                        is UnknownHostException -> listener.onError(it)
                        else -> listener.onError(it)
                    }
                },
                onNext = {
                    startMonitoring(it)
                }
            )
        // Any error ends this chain and reaches listener.onError whatever its type, so later
        // reconnects are no longer followed.
        disposables += disposable

    }

    /**
     * The returned listener turns awake and sleep callbacks into AWAKE and SLEEPING events through
     * variableSleep.
     */
    fun getSleepListener(): SoundRecognizer.Listener {
        return sleepListener
    }

    /**
     * Id from the latest registration; variableSleep does nothing until it is set.
     */
    private lateinit var sleepId: String
    /**
     * Set true on the first registration and never reset in this class, so the observers start
     * only once per instance.
     */
    private var started = false
    private fun observeSleepId() {

        // Saves childId with the current user id through saveChildToken; any failure is only
        // recorded.
        disposables += auth
            .currentUserIdOrError()
            .flatMapCompletable { sleepIdOwner ->
                firebaseParentToken.saveChildToken(childId, sleepIdOwner)
            }
            .compose(RxTransformers.completableTransformer())
            .subscribeBy(
                onError = {
                    recordException(it)
                },
                onComplete = {
                }
            )
    }


    private fun startMonitoring(sleepId: String) {
        // Stored on every registration, so events after a reconnect carry the newest id.
        this.sleepId = sleepId

        if (!started) {
            started = true

            // Runs once; later registrations only update sleepId while these subscriptions keep
            // running.
            observeSleepId()
            observeBattery()
            observeChild()
            observeCommands()
            startTimer()
        }
    }


    fun variableSleep(sleepEvent: SleepEvent) {

        // Events that arrive before the first registration, such as an early recognizer callback,
        // are dropped rather than queued.
        if (!::sleepId.isInitialized) return

        // mergeWith runs the save and the notification together; the result completes only when
        // both finish, and the first error ends it and is recorded.
        val disposable = firebaseChild
            .saveSleepEvent(childId, sleepId, sleepEvent)
            .mergeWith(buildEventMessage(sleepEvent))
            .compose(RxTransformers.completableTransformer())
            .subscribeBy(
                onError = {
                    recordException(it)
                },
                onComplete = {
                }
            )
        // Each event adds one disposable to the shared composite, where it stays until stop()
        // clears it.
        disposables += disposable
    }

    private fun buildEventMessage(sleepEvent: SleepEvent): Completable {

        // Only the types listed here can send a message; any other type completes at once.
        return when (sleepEvent.eventType) {
            EventType.SLEEPING,
            EventType.AWAKE,
            EventType.BATLO,
            EventType.BATVERYLO,
            EventType.ONLINE,
            EventType.OFFLINE ->
            {
                // Both the record and its name must be known, otherwise the event is stored
                // without a notification; a null description is sent as an empty string.
                if (child != null && child?.childName != null)
                {
                    firebaseNotification.sendSleepEvent(
                        SleepEventMessage(
                            sleepEvent.eventType.name,
                            sleepEvent.description ?: "",
                            childId,
                            child!!.childName!!
                        )
                    )
                }
                else Completable.complete()
            }
             else -> Completable.complete()
        }
    }



    /**
     * The flag is inverted for setBack, so passing true sends false; nothing happens before the
     * first registration.
     */
    fun setActive(isActive: Boolean) {

        if (started && ::childId.isInitialized) {
            firebaseChild.setBack(childId, !isActive)
                .withErrorHandling()
        }
    }

    fun stop() {
        // Clearing first ends the connection chain, the observers and the heartbeat before the
        // record is deleted.
        disposables.clear()

        setChildOffline()

        // Cleared last, so a deletion error that arrives after this point finds no listener.
        listener = null
    }

    fun setChildOffline() {

        // This subscription is not added to disposables, so the clear() in stop() just before does
        // not cancel it.
        if (started && ::childId.isInitialized) {
            firebaseChild.deleteChild(childId)
                .compose(RxTransformers.completableTransformer())
                .subscribeBy(
                    onError = {
                        Logger.debug("set child offline error: $it")
                        when (it) {
                                is LocError.ChildNotExist,
                                is LocError.ChildInUse -> {
                                    // Every error type in both branches is logged and then goes to
                                    // listener.onError, if a listener is still set.
                                    listener?.onError(it)
                            }

                            else -> {
                                when (it)
                                {
                                    is UserNotAuthException -> {
                                        listener?.onError(it)
                                    }
                                    is InvalidCallableFuncArgument -> {
                                        listener?.onError(it)
                                    }
                                    is UnknownHostException -> {
                                        listener?.onError(it)
                                    }

                                    else -> {
                                        listener?.onError(it)
                                    }
                                }
                            }
                        }

                    },
                    onComplete = {
                        Logger.debug("child set offline")
                    }
                )
        }
    }

    private fun observeBattery() {

        // Readings equal by equals() are dropped, so saveBattery runs only when the mapped status
        // or level changes.
        val disposable = BatteryObserver
            .observe(appContext)
            .map { batteryLevel ->

                val status = toBatteryStatus(batteryLevel.status)

                ChildBattery(status, batteryLevel.level)
            }
            .distinctUntilChanged()
            .compose(RxTransformers.flowableTransformer())
            .subscribe(
                {
                    saveBattery(it)
                },
                {
                    recordException(it)
                }
            )
        disposables += disposable
    }


    private fun saveBattery(batteryStatus: ChildBattery) {

        firebaseBattery
            .saveBattery(childId, batteryStatus)
            .withErrorHandling()

        // The first reading creates the controller; low and critical levels come back through
        // batteryListener into variableSleep.
        lazyController.value.onBatteryChanged(batteryStatus)
    }

    private fun startTimer() {

        // interval first ticks after 60 seconds, so the first reconnect and setOnline come a
        // minute after monitoring starts; flatMapCompletable lets a slow setOnline overlap with
        // the next tick.
        val disposable = Observable
            .interval(60L, TimeUnit.SECONDS)
            .doOnNext {
                firebaseState.reconnect()
            }
            .flatMapCompletable {
                firebaseOnlineChild.setOnline(childId)
            }


        // The heartbeat is disposed with the rest in stop().
        disposables += disposable.withErrorHandling()
    }

    private fun observeChild() {

        // Emits true when the record has lost set while Firebase reports a connection;
        // combineLatest waits for both sources. The value must stay true through the 8-second
        // debounce, so a lost record followed within 8 seconds by one without lost never triggers
        // a reset.
        val disposable = firebaseChild
            .observeChild(childId)
            .doOnNext {
                // Cached before combining so buildEventMessage sees the newest name.
                child = it
            }
            .combineLatest(firebaseState.observeFirebaseConnected())
            .map { (child, isActive) ->
                // The child is marked lost although the connection is up
                child.lost != null && isActive
            }
            .distinctUntilChanged()
            .debounce(8L, TimeUnit.SECONDS)
            .filter { it }
            .compose(RxTransformers.flowableTransformer())
            .subscribeBy(
                onError = {
                    Logger.error(it)
                    if (it is LocError.ChildInUse) (listener ?: throw it).onError(it)
                    else recordException(it)
                },
                onNext = {
                    Logger.debug("=+==== Wrong lost state ======")
                    resetChildState()

                    crashlytics.recordException(Exception("Child get wrong lost state"))
                }
            )

        // A ChildInUse error goes to the listener, or is rethrown if none is set; other errors are
        // logged and recorded. Each detection clears lost and records a non-fatal exception.
        disposables += disposable
    }


    private fun resetChildState() {

        // Each wrong-lost detection adds one clearLost call to the shared composite.
        disposables += firebaseChild.clearLost(childId)
            .withErrorHandling()
    }

    private fun observeCommands() {

        // Commands reach the listener only while one is set and are dropped after stop(); an error
        // ends the stream and is only recorded.
        val disposable = firebaseCommand
            .observeCommands(childId)
            .compose(RxTransformers.flowableTransformer())
            .subscribeBy(
                onError = {
                    recordException(it)
                },
                onNext = {
                    Logger.debug("Get a command:$it")
                    listener?.onCommand(it)
                }
            )
        disposables += disposable
    }
}
