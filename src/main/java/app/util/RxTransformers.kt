/*
 * Builds RxJava transformers that run a stream's subscription and upstream work on Schedulers.io()
 * and deliver its signals on an observe scheduler, the main thread by default. Each public factory
 * wraps one private helper that chains subscribeOn then observeOn for one stream type, and
 * SchedulersTransformer bundles all five helpers in one object. The many aliases all return either
 * SchedulersTransformer or completableTransformer, so they differ only in name and in whether the
 * scheduler can be chosen.
 */
package app.util

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.CompletableTransformer
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.FlowableEmitter
import io.reactivex.rxjava3.core.FlowableOnSubscribe
import io.reactivex.rxjava3.core.FlowableTransformer
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.MaybeSource
import io.reactivex.rxjava3.core.MaybeTransformer
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.core.SingleTransformer
import io.reactivex.rxjava3.schedulers.Schedulers
import org.reactivestreams.Publisher

object RxTransformers {

    /**
     * Each transformer applies Schedulers.io() and then the observe scheduler; the default
     * AndroidSchedulers.mainThread() is the same one applySingle fixes.
     */
    fun <T : Any> flowableTransformer(observeScheduler: Scheduler = AndroidSchedulers.mainThread()): FlowableTransformer<T, T> {
        // The lambda is the transformer's apply method; compose calls it with the upstream and it
        // applies the captured scheduler.
        return FlowableTransformer<T, T> { applyFlowable(observeScheduler, it) }
    }

    fun <T : Any> observableTransformer(observeScheduler: Scheduler = AndroidSchedulers.mainThread()): ObservableTransformer<T, T> {
        return ObservableTransformer<T, T> { applyObservable(observeScheduler, it) }
    }

    /**
     * Takes no scheduler: it always observes on AndroidSchedulers.mainThread(). Callers compose
     * it into every kind of stream, so it transforms each of them.
     */
    fun <T : Any> observeSingleMapper(): SchedulersTransformer<T> = SchedulersTransformer(AndroidSchedulers.mainThread())

    fun <T : Any> singleToPublisherTransformer(observeScheduler: Scheduler = AndroidSchedulers.mainThread()): SingleTransformer<T, T> {
        return SingleTransformer<T, T> { applySingleToPublisher(observeScheduler, it) }
    }

    // The names the callers use; each subscribes on io and observes on the given scheduler.
    fun <T : Any> applySchedulers(observeScheduler: Scheduler = AndroidSchedulers.mainThread()) = SchedulersTransformer<T>(observeScheduler)
    /**
     * No argument is passed, so the default AndroidSchedulers.mainThread() is used; the other
     * aliases without a scheduler parameter behave the same.
     */
    fun <T : Any> applySingle() = applySchedulers<T>()
    fun <T : Any> applySingleSchedule() = applySchedulers<T>()
    fun <T : Any> singleTransformer() = applySchedulers<T>()
    fun <T : Any> defaultSingleTransformer() = applySchedulers<T>()
    fun <T : Any> singleIoToMain() = applySchedulers<T>()
    fun <T : Any> singleSchedulers(observeScheduler: Scheduler = AndroidSchedulers.mainThread()) = applySchedulers<T>(observeScheduler)
    /**
     * Overloads the private two-argument applyFlowable; this form returns a SchedulersTransformer,
     * which also accepts a Flowable.
     */
    fun <T : Any> applyFlowable() = applySchedulers<T>()
    fun <T : Any> observeFlowable() = applySchedulers<T>()
    fun <T : Any> flowableSchedulers(observeScheduler: Scheduler = AndroidSchedulers.mainThread()) = applySchedulers<T>(observeScheduler)
    /**
     * Unlike the other aliases, this one has no default, so the caller must pass a scheduler.
     */
    fun <T : Any> observeOnScheduler(observeScheduler: Scheduler) = applySchedulers<T>(observeScheduler)
    /**
     * A Completable has no element type, so these aliases take no T and return a plain
     * CompletableTransformer.
     */
    fun applyCompletable() = completableTransformer()
    fun completable() = completableTransformer()
    fun observeCompletable() = completableTransformer()
    fun defaultCompletableSchedulers() = completableTransformer()
    fun defaultCompletableTransformer() = completableTransformer()
    fun completableSchedulers(observeScheduler: Scheduler = AndroidSchedulers.mainThread()) = completableTransformer(observeScheduler)

    /**
     * A subscribeOn that is already upstream, nearer the source, takes precedence over this io
     * one; the later observeOn moves every downstream signal to observeScheduler, including errors
     * and completion.
     */
    private fun <T : Any> applyFlowable(observeScheduler: Scheduler, flowable: Flowable<T>): Publisher<T> {
        return flowable
            .subscribeOn(Schedulers.io())
            .observeOn(observeScheduler)
    }

    /**
     * This is the same chain as for Flowable, but it returns ObservableSource because
     * ObservableTransformer.apply requires that type.
     */
    private fun <T : Any> applyObservable(observeScheduler: Scheduler, flowable: Observable<T>): ObservableSource<T> {
        return flowable
            .subscribeOn(Schedulers.io())
            .observeOn(observeScheduler)
    }

    private fun <T : Any> applyMaybe(observeScheduler: Scheduler, rxSingle: Maybe<T>): MaybeSource<T> {
        return rxSingle
            .subscribeOn(Schedulers.io())
            .observeOn(observeScheduler)
    }

    /**
     * Takes a Single and returns a SingleSource; both singleToPublisherTransformer and
     * SchedulersTransformer use it for a Single.
     */
    private fun <T : Any> applySingleToPublisher(observeScheduler: Scheduler, single: Single<T>): SingleSource<T> {
        return single
            .subscribeOn(Schedulers.io())
            .observeOn(observeScheduler)
    }

    /**
     * Wraps source in a lambda and passes mode unchanged to Flowable.create.
     */
    fun <T : Any> createFlowable(mode: BackpressureStrategy, source: ((FlowableEmitter<T>) -> Unit)): Flowable<T> {
        // The mode decides what happens when the emitter outpaces downstream requests; for
        // example, BUFFER queues items and DROP discards them.
        return Flowable.create<T>({ source.invoke(it) }, mode)
    }

    /**
     * This overload is for callers that already hold a FlowableOnSubscribe, which is handed over
     * without a wrapping lambda.
     */
    fun <T : Any> createFlowable(mode: BackpressureStrategy, source: FlowableOnSubscribe<T>): Flowable<T> {
        return Flowable.create<T>(source, mode)
    }

    fun completableTransformer(observeScheduler: Scheduler = AndroidSchedulers.mainThread()): CompletableTransformer {
        return CompletableTransformer { applyCompletable(observeScheduler, it) }
    }

    private fun applyCompletable(observeScheduler: Scheduler, completable: Completable): CompletableSource {
        return completable
            .subscribeOn(Schedulers.io())
            .observeOn(observeScheduler)
    }

    /**
     * One transformer for every stream type, so a caller may compose it into whichever it has.
     */
    class SchedulersTransformer<T : Any>(private val observeScheduler: Scheduler) :
        FlowableTransformer<T, T>, ObservableTransformer<T, T>, SingleTransformer<T, T>,
        MaybeTransformer<T, T>, CompletableTransformer {
        /**
         * Kotlin picks the apply overload from the upstream's static type, so one instance serves
         * any stream type. Because it holds only the scheduler, it can be reused across streams.
         */
        override fun apply(upstream: Flowable<T>): Publisher<T> = applyFlowable(observeScheduler, upstream)
        override fun apply(upstream: Observable<T>): ObservableSource<T> = applyObservable(observeScheduler, upstream)
        override fun apply(upstream: Single<T>): SingleSource<T> = applySingleToPublisher(observeScheduler, upstream)
        override fun apply(upstream: Maybe<T>): MaybeSource<T> = applyMaybe(observeScheduler, upstream)
        override fun apply(upstream: Completable): CompletableSource = applyCompletable(observeScheduler, upstream)
    }
}
