package app.data.firebase

import app.sharing.CloudRepository
import app.util.MoshiHolder
import app.util.RxTransformers
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.HttpsCallableResult
import com.evlaria.babymonitor3g.data.exceptions.RealtimeDatabasePermissionDenied
import com.evlaria.babymonitor3g.data.model.Identifiable
import com.evlaria.babymonitor3g.data.model.Optional
import com.evlaria.babymonitor3g.data.model.cloudParams.Jsonable
import com.squareup.moshi.JsonAdapter
import java.util.HashMap

/**
 * The listener is passed to it.a before c(listener) is called, and it goes to h(listener) when
 * that hook runs.
 */
fun DatabaseReference.observeValueOnce(): r6.A_2<DataSnapshot> =
    r6.A_2.e {
        val listener = SingleValueListener(it, this)
        it.a { h(listener) }
        c(listener)
    }

fun DatabaseReference.observeValueEvents(): r6.i_2<DataSnapshot> =
    RxTransformers.createFlowable<DataSnapshot>(r6.a_2.BUFFER) {
        val listener = ValueStreamListener(it)
        it.a { h(listener) }
        d(listener)
    }

/**
 * A null getValue result gives an empty n_2 rather than an error.
 */
fun DatabaseReference.observeValueAs(clazz: Class<*>): r6.n_2<Any> =
    observeValueOnce().t {
        val value = it.getValue(clazz)
        if (value == null) r6.n_2.h<Any>() else r6.n_2.q<Any>(value)
    }

fun DatabaseReference.observeOptionalValue(adapter: JsonAdapter<Any>): r6.i_2<OptionalValue> =
    observeValueEvents().a0 {
        it.toOptionalSnapshot(adapter)
    }

/**
 * OptionalValue holds null when b() is false, and also when the snapshot fails to parse.
 */
private fun DataSnapshot.toOptionalSnapshot(adapter: JsonAdapter<Any>): OptionalValue =
    OptionalValue(if (b()) {
        parseSnapshotOrNull(adapter)
    } else {
        null
    })

// Each parsed value is removed from the database once it has been emitted.
fun DatabaseReference.observeValueWithPrefetch(adapter: JsonAdapter<Any>): r6.i_2<Any> =
    observeValueEvents()
        .F { it.b() }
        .a0 { it.toJsonWithIdOrThrow(adapter) }
        .A { o() }

/**
 * Moved events are dropped here, and so are events whose snapshot parses to null. That is why
 * wrapped!! in withWrappedValue cannot be null.
 */
fun DatabaseReference.observeChildItems(adapter: JsonAdapter<Any>): r6.i_2<ChildEvent> =
    observeChildEventsBuffered()
        .F { it.isChildEvent() }
        .a0 { it.pairChildEvent(adapter) }
        .F { it.exists() }
        .a0 { it.withWrappedValue() }

private fun ChildEvent.pairChildEvent(adapter: JsonAdapter<Any>): Pair<ChildEvent, Optional<Any>> =
    this to Optional<Any>((data as DataSnapshot).parseSnapshotOrNull(adapter))

private fun Pair<ChildEvent, Optional<Any>>.exists(): Boolean {
    return second.notNull
}

fun DatabaseReference.setValueWithAdapter(value: Any?, adapter: JsonAdapter<Any>, removeDisconnect: Boolean = false) =
    setValueCompletable(adapter.toJsonValue(value)).k {
        if (removeDisconnect) m().f()
    }

fun DatabaseReference.removeValueCompletable(): r6.b_2 =
    r6.b_2.i { c ->
        o().addOnSuccessListener {
            c.onComplete()
        }.addOnFailureListener {
            c.onError(it)
        }
    }

/**
 * m().c() runs only after o() succeeds and before completion, and its own result is not awaited.
 */
fun DatabaseReference.removeValueAndCancelDisconnect(): r6.b_2 =
    r6.b_2.i { c ->
        o().addOnSuccessListener {
            m().c()
            c.onComplete()
        }.addOnFailureListener {
            c.onError(it)
        }
    }

fun DatabaseReference.setValueCompletable(value: Any?): r6.b_2 =
    r6.b_2.i { c ->
        r(value).addOnSuccessListener {
            c.onComplete()
        }.addOnFailureListener {
            c.onError(it)
        }
    }

fun DatabaseReference.observeChildEventsBuffered(): r6.i_2<ChildEvent> =
    RxTransformers.createFlowable(r6.a_2.BUFFER) { e ->
        val listener = ChildEventEmitter(e, this)
        e.a { g(listener) }
        a(listener)
    }

/**
 * Completion follows only the r(disconnectValue) task. The m() call below starts at once, and its
 * outcome never reaches the subscriber.
 */
fun DatabaseReference.setValueOnDisconnectCompletable(disconnectValue: Any?, cancelDisconnectValue: Any? = null): r6.b_2 =
    r6.b_2.i { c ->
        r(disconnectValue).addOnSuccessListener {
            c.onComplete()
        }.addOnFailureListener {
            c.onError(it)
        }
        if (cancelDisconnectValue == null) {
            m().f()
        } else {
            m().g(cancelDisconnectValue)
        }
    }

/**
 * An Identifiable value gets d() as its id after parsing. A null parse skips this step.
 */
fun DataSnapshot.parseSnapshotOrNull(adapter: JsonAdapter<Any>): Any? {
    return adapter.fromJsonValueOrNull(f())?.also {
        if (it is Identifiable) {
            it.setId(d())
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
fun DatabaseReference.updateChildren(newValues: HashMap<String, Any>): r6.b_2 =
    r6.b_2.i { c ->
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
 * The exception message includes the raw f() value and the adapter class name.
 */
fun DataSnapshot.toJsonWithIdOrThrow(adapter: JsonAdapter<Any>): Any {
    return adapter.fromJsonValue(f())?.also {
        if (it is Identifiable) {
            it.setId(d())
        }
    }
    ?: throw Exception("Cant parse:${f()} by: ${adapter.javaClass.name}")
}

fun FirebaseFunctions.callFunctionNoArgs(name: CloudRepository.CloudFunction): r6.A_2<HttpsCallableResult> =
    r6.A_2.e { b ->
        getHttpsCallable(name.functionName)
            .a()
            .addOnSuccessListener { b.onSuccess(it) }
            .addOnFailureListener {
                // Failures are passed through ErrorLogger.wrap before they reach the subscriber.
                b.onError(ErrorLogger.wrap(it))
            }
    }

fun FirebaseFunctions.callFunctionWithParams(name: CloudRepository.CloudFunction, params: Jsonable): r6.A_2<HttpsCallableResult> =
    r6.A_2.e { b ->
        getHttpsCallable(name.functionName)
            .call(params.toJson(MoshiHolder.moshi))
            .addOnSuccessListener { b.onSuccess(it) }
            .addOnFailureListener {
                b.onError(ErrorLogger.wrap(it))
            }
    }

/**
 * Code -3 becomes RealtimeDatabasePermissionDenied. Any other code becomes a generic exception
 * with g() and the reference path.
 */
fun Z2.b_2.toException(ref: DatabaseReference): Exception =
    if (f() == -3) RealtimeDatabasePermissionDenied("path: $ref")
    else Exception("Firebase Database error: ${g()}, path: $ref")
