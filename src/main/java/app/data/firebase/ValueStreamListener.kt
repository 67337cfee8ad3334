package app.data.firebase

import com.google.firebase.database.DataSnapshot

/**
 * Errors never reach the emitter, so subscribers get no onError and just stop receiving values.
 */
class ValueStreamListener(
    private val emitter: r6.j_2<DataSnapshot>
) : Z2.i_2 {

    override fun a(error: Z2.b_2) {
        // Ignore errors
    }

    override fun b(snapshot: DataSnapshot) {
        emitter.onNext(snapshot)
    }
}
