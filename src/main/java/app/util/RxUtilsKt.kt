package app.util

import R6.i
import app.data.firebase.recordException
import flags.MutableFlag
import r6.b_2

/**
 * Create new Flowable and handle backpressure with the BUFFER strategy
 */
fun MutableFlag.toFlowableBuffered() = asObservable().q0(r6.a_2.BUFFER)


/**
 * Applies the default schedulers, subscribes and records any error
 */
fun b_2.withErrorHandling() = h(
    RxTransformers.completableTransformer()
).i({ error ->
    error.recordException()
})

/**
 * Merges [mergeCompletable] into the chain only if [flag] is true, otherwise merges an already completed Completable
 */
fun b_2.mergeIf(
    flag: Boolean,
        mergeCompletable: b_2
) = u(
    if (flag) mergeCompletable else b_2.g()
)
