/*
 * Coroutine channel helpers: a producer builder that returns the producer coroutine itself as the
 * receiving channel, and a wait that runs cleanup once that channel closes. Inside a
 * produceChannel block, awaitCloseThen keeps the producer suspended until its channel closes or it
 * is cancelled, then runs the cleanup.
 */
package util.channel

import kotlinx.coroutines.CompletionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerCoroutine
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.newCoroutineContext
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume

// Suspends until the channel is closed, then runs [block], also when the wait fails or is cancelled.
suspend fun ProducerScope<*>.awaitCloseThen(block: () -> Unit) {
    // invokeOnClose is registered on this scope's channel, so the wait is only valid from the
    // producer's own job, and any other caller is rejected.
    if (kotlin.coroutines.coroutineContext[Job] !== this) throw IllegalStateException(
        "awaitClose() can only be invoked from the producer context"
    )

    try {
        suspendCancellableCoroutine { cont ->
            invokeOnClose { cont.resume(Unit) }
        }
    } catch (e: Throwable) {
        // The cleanup also runs on cancellation or failure, and rethrowing afterwards lets
        // cancellation still propagate.
        block.invoke()
        throw e
    }
    block.invoke()
}

fun <E> CoroutineScope.produceChannel(
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = Channel.RENDEZVOUS,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    onCompletion: CompletionHandler? = null,
    block: suspend ProducerScope<E>.() -> Unit
): ReceiveChannel<E> {
    val channel = Channel<E>(capacity, onBufferOverflow)
    val newContext = newCoroutineContext(context)
    // The coroutine wraps the channel, so the returned object is both the running job and the
    // ReceiveChannel.
    val coroutine = ProducerCoroutine(newContext, channel)
    if (onCompletion != null) {
        coroutine.invokeOnCompletion(onCompletion)
    }
    coroutine.start(start, coroutine, block)
    return coroutine
}
