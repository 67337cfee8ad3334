/*
 * Completes a Single with the first snapshot, or fails it if the read is cancelled.
 * observeValueOnce adds it as a one-shot listener and removes it when the subscriber disposes.
 */
package app.data.firebase

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import io.reactivex.rxjava3.core.SingleEmitter

class SingleValueListener(
    private val emitter: SingleEmitter<DataSnapshot>,
    private val reference: DatabaseReference
) : ValueEventListener {

    /**
     * The reference is kept only to put its path into the error.
     */
    override fun onCancelled(error: DatabaseError) {
        emitter.onError(error.toException(reference))
    }

    override fun onDataChange(snapshot: DataSnapshot) {
        emitter.onSuccess(snapshot)
    }
}
