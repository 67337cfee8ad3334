package app.util

import app.data.firebase.recordException
import com.f2prateek.rx.preferences2.Preference
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.kotlin.subscribeBy

/**
 * Create new Flowable and handle backpressure with the BUFFER strategy
 */
fun <T : Any> Preference<T>.toFlowableBuffered(): Flowable<T> = asObservable().toFlowable(BackpressureStrategy.BUFFER)


/**
 * Applies the default schedulers, subscribes and records any error
 */
fun Completable.withErrorHandling() = compose(
    RxTransformers.completableTransformer()
).subscribeBy(onError = { error ->
    error.recordException()
})

/**
 * Merges [mergeCompletable] into the chain only if [flag] is true, otherwise merges an already completed Completable
 */
fun Completable.mergeIf(
    flag: Boolean,
        mergeCompletable: Completable
) = mergeWith(
    if (flag) mergeCompletable else Completable.complete()
)
