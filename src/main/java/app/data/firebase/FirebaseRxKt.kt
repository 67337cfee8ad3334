package app.data.firebase

import app.sharing.CloudRepository
import app.util.MoshiHolder
import app.util.RxTransformers
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.HttpsCallableResult
import com.evlaria.babymonitor3g.data.exceptions.RealtimeDatabasePermissionDenied
import com.evlaria.babymonitor3g.data.model.Identifiable
import com.evlaria.babymonitor3g.data.model.Optional
import com.evlaria.babymonitor3g.data.model.cloudParams.Jsonable
import com.squareup.moshi.JsonAdapter
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import java.util.HashMap

/**
 * The listener is passed to it.setCancellable before addListenerForSingleValueEvent(listener)
 * is called, and it goes to removeEventListener(listener) when that hook runs.
 */
fun DatabaseReference.observeValueOnce(): Single<DataSnapshot> =
    Single.create {
        val listener = SingleValueListener(it, this)
        it.setCancellable { removeEventListener(listener) }
        addListenerForSingleValueEvent(listener)
    }

fun DatabaseReference.observeValueEvents(): Flowable<DataSnapshot> =
    RxTransformers.createFlowable<DataSnapshot>(BackpressureStrategy.BUFFER) {
        val listener = ValueStreamListener(it)
        it.setCancellable { removeEventListener(listener) }
        addValueEventListener(listener)
    }

/**
 * A null getValue result gives an empty Maybe rather than an error.
 */
fun <T : Any> DatabaseReference.observeValueAs(clazz: Class<T>): Maybe<T> =
    observeValueOnce().flatMapMaybe {
        val value = it.getValue(clazz)
        if (value == null) Maybe.empty<T>() else Maybe.just<T>(value)
    }

fun <T : Any> DatabaseReference.observeOptionalValue(adapter: JsonAdapter<T>): Flowable<Optional<T>> =
    observeValueEvents().map {
        it.toOptionalSnapshot(adapter)
    }

/**
 * The Optional holds null when exists() is false, and also when the snapshot fails to parse.
 */
private fun <T : Any> DataSnapshot.toOptionalSnapshot(adapter: JsonAdapter<T>): Optional<T> =
    Optional(if (exists()) {
        parseSnapshotOrNull(adapter)
    } else {
        null
    })

// Each parsed value is removed from the database once it has been emitted.
fun <T : Any> DatabaseReference.observeValueWithPrefetch(adapter: JsonAdapter<T>): Flowable<T> =
    observeValueEvents()
        .filter { it.exists() }
        .map { it.toJsonWithIdOrThrow(adapter) }
        .doOnNext { removeValue() }

/**
 * Moved events are dropped here, and so are events whose snapshot parses to null. That is why
 * wrapped!! in withWrappedValue cannot be null.
 */
fun <T : Any> DatabaseReference.observeChildItems(adapter: JsonAdapter<T>): Flowable<ChildEvent> =
    observeChildEventsBuffered()
        .filter { it.isChildEvent() }
        .map { it.pairChildEvent(adapter) }
        .filter { it.exists() }
        .map { it.withWrappedValue() }

private fun <T : Any> ChildEvent.pairChildEvent(adapter: JsonAdapter<T>): Pair<ChildEvent, Optional<Any>> =
    this to Optional<Any>((data as DataSnapshot).parseSnapshotOrNull(adapter))

private fun Pair<ChildEvent, Optional<Any>>.exists(): Boolean {
    return second.notNull
}

fun <T> DatabaseReference.setValueWithAdapter(value: T, adapter: JsonAdapter<T>, removeDisconnect: Boolean = false): Completable =
    setValueCompletable(adapter.toJsonValue(value)).doOnComplete {
        if (removeDisconnect) onDisconnect().removeValue()
    }

fun DatabaseReference.removeValueCompletable(): Completable =
    Completable.create { c ->
        removeValue().addOnSuccessListener {
            c.onComplete()
        }.addOnFailureListener {
            c.onError(it)
        }
    }

/**
 * onDisconnect().cancel() runs only after removeValue() succeeds and before completion, and its
 * own result is not awaited.
 */
fun DatabaseReference.removeValueAndCancelDisconnect(): Completable =
    Completable.create { c ->
        removeValue().addOnSuccessListener {
            onDisconnect().cancel()
            c.onComplete()
        }.addOnFailureListener {
            c.onError(it)
        }
    }

fun DatabaseReference.setValueCompletable(value: Any?): Completable =
    Completable.create { c ->
        setValue(value).addOnSuccessListener {
            c.onComplete()
        }.addOnFailureListener {
            c.onError(it)
        }
    }

fun DatabaseReference.observeChildEventsBuffered(): Flowable<ChildEvent> =
    RxTransformers.createFlowable<ChildEvent>(BackpressureStrategy.BUFFER) { e ->
        val listener = ChildEventEmitter(e, this)
        e.setCancellable { removeEventListener(listener) }
        addChildEventListener(listener)
    }

/**
 * Completion follows only the setValue(disconnectValue) task. The onDisconnect() call below
 * starts at once, and its outcome never reaches the subscriber.
 */
fun DatabaseReference.setValueOnDisconnectCompletable(disconnectValue: Any?, cancelDisconnectValue: Any? = null): Completable =
    Completable.create { c ->
        setValue(disconnectValue).addOnSuccessListener {
            c.onComplete()
        }.addOnFailureListener {
            c.onError(it)
        }
        if (cancelDisconnectValue == null) {
            onDisconnect().removeValue()
        } else {
            onDisconnect().setValue(cancelDisconnectValue)
        }
    }

/**
 * An Identifiable value gets the key as its id after parsing. A null parse skips this step.
 */
fun <T : Any> DataSnapshot.parseSnapshotOrNull(adapter: JsonAdapter<T>): T? {
    return adapter.fromJsonValueOrNull(value)?.also {
        if (it is Identifiable) {
            it.id = key
        }
    }
}

private fun Pair<ChildEvent, Optional<Any>>.withWrappedValue(): ChildEvent =
    let { (event, optional) ->
        val wrapped = optional.wrapped!!
        // The isChildEvent filter means the else branch is reached only by a caller that skips it.
        when (event) {
            is ChildEventAdded -> ChildEventAdded(wrapped, event.previousChildName)
            is ChildEventRemoved -> ChildEventRemoved(wrapped)
            is ChildEventChanged -> ChildEventChanged(wrapped, event.previousChildName)
            else -> throw Exception("Wrong child event type:$event")
        }
    }

/**
 * Inside this block, Kotlin resolves updateChildren to the DatabaseReference member, not to this
 * extension, so it does not recurse.
 */
fun DatabaseReference.updateChildren(newValues: HashMap<String, Any?>): Completable =
    Completable.create { c ->
        updateChildren(newValues).addOnSuccessListener {
            c.onComplete()
        }.addOnFailureListener {
            c.onError(it)
        }
    }

private fun ChildEvent.isChildEvent(): Boolean =
    this is ChildEventAdded
            || this is ChildEventRemoved
            || this is ChildEventChanged

/**
 * The exception message includes the raw value and the adapter class name.
 */
fun <T : Any> DataSnapshot.toJsonWithIdOrThrow(adapter: JsonAdapter<T>): T {
    return adapter.fromJsonValue(value)?.also {
        if (it is Identifiable) {
            it.id = key
        }
    }
    ?: throw Exception("Cant parse:${value} by: ${adapter.javaClass.name}")
}

fun FirebaseFunctions.callFunctionNoArgs(name: CloudRepository.CloudFunction): Single<HttpsCallableResult> =
    Single.create { b ->
        getHttpsCallable(name.functionName)
            .call()
            .addOnSuccessListener { b.onSuccess(it) }
            .addOnFailureListener {
                // Failures are passed through mapCallableException before they reach the subscriber.
                b.onError(it.mapCallableException())
            }
    }

fun FirebaseFunctions.callFunctionWithParams(name: CloudRepository.CloudFunction, params: Jsonable): Single<HttpsCallableResult> =
    Single.create { b ->
        getHttpsCallable(name.functionName)
            .call(params.toJson(MoshiHolder.moshi))
            .addOnSuccessListener { b.onSuccess(it) }
            .addOnFailureListener {
                b.onError(it.mapCallableException())
            }
    }

/**
 * Code -3 becomes RealtimeDatabasePermissionDenied. Any other code becomes a generic exception
 * with the message and the reference path.
 */
fun DatabaseError.toException(ref: DatabaseReference): Exception =
    if (code == DatabaseError.PERMISSION_DENIED) RealtimeDatabasePermissionDenied("path: $ref")
    else Exception("Firebase Database error: ${message}, path: $ref")

/**
 * Writes the value and has the server remove it again when this client disconnects;
 * removeValueAndCancelDisconnect undoes both.
 */
fun DatabaseReference.setValueWithPriority(value: Any?): Completable =
    setValueCompletable(value).doOnComplete { onDisconnect().removeValue() }
