package app.data.firebase

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference

/**
 * Each callback emits one event type, and moved events are emitted as well. Errors end the stream
 * with an exception that includes the reference path.
 */
class ChildEventEmitter(
    private val emitter: r6.j_2<ChildEvent>,
    private val reference: DatabaseReference
) : Z2.a_2 {

    override fun a(error: Z2.b_2) {
        emitter.onError(error.toException(reference))
    }

    override fun b(ds: DataSnapshot, p: String?) {
        emitter.onNext(ChildEventChanged(ds, p))
    }

    override fun c(ds: DataSnapshot, p: String?) {
        emitter.onNext(ChildEventAdded(ds, p))
    }

    override fun d(ds: DataSnapshot, p: String?) {
        emitter.onNext(ChildEventMoved(ds, p))
    }

    override fun e(ds: DataSnapshot) {
        emitter.onNext(ChildEventRemoved(ds))
    }
}
