package app.data.firebase

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference

/**
 * The snapshot is delivered once through onSuccess, and errors carry the reference path.
 */
class SingleValueListener(
    private val emitter: r6.B_2<DataSnapshot>,
    private val reference: DatabaseReference
) : Z2.i_2 {

    override fun a(error: Z2.b_2) {
        emitter.onError(error.toException(reference))
    }

    override fun b(snapshot: DataSnapshot) {
        emitter.onSuccess(snapshot)
    }
}
