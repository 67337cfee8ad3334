/*
 * Turns Realtime Database child callbacks into ChildEvent items on a Flowable emitter. Each
 * callback wraps its snapshot, and the previous sibling key where there is one, in the matching
 * event type. observeChildEventsBuffered registers this listener and removes it when the
 * subscriber cancels.
 */
package app.data.firebase

import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import io.reactivex.rxjava3.core.FlowableEmitter

class ChildEventEmitter(
    private val emitter: FlowableEmitter<ChildEvent>,
    private val reference: DatabaseReference
) : ChildEventListener {

    /**
     * Cancellation ends the stream with an error. toException turns PERMISSION_DENIED into
     * RealtimeDatabasePermissionDenied and adds the reference path to the error.
     */
    override fun onCancelled(error: DatabaseError) {
        emitter.onError(error.toException(reference))
    }

    override fun onChildChanged(ds: DataSnapshot, p: String?) {
        emitter.onNext(ChildEventChanged(ds, p))
    }

    override fun onChildAdded(ds: DataSnapshot, p: String?) {
        emitter.onNext(ChildEventAdded(ds, p))
    }

    override fun onChildMoved(ds: DataSnapshot, p: String?) {
        emitter.onNext(ChildEventMoved(ds, p))
    }

    /**
     * A removal callback has no previous-sibling key, so ChildEventRemoved gets only the snapshot.
     */
    override fun onChildRemoved(ds: DataSnapshot) {
        emitter.onNext(ChildEventRemoved(ds))
    }
}
