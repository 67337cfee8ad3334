/*
 * Pushes each value snapshot into the Flowable emitter used by observeValueEvents, which buffers
 * snapshots until they are consumed.
 */
package app.data.firebase

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import io.reactivex.rxjava3.core.FlowableEmitter

class ValueStreamListener(
    private val emitter: FlowableEmitter<DataSnapshot>
) : ValueEventListener {

    /**
     * Cancellation is dropped, so the stream neither errors nor completes; subscribers simply
     * receive no more snapshots.
     */
    override fun onCancelled(error: DatabaseError) {
        // Ignore errors
    }

    override fun onDataChange(snapshot: DataSnapshot) {
        emitter.onNext(snapshot)
    }
}
