package app.tasks

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends until this [Task] completes and returns its result, without blocking a thread.
 */
suspend fun <T> Task<T>.await(): T = awaitTask()

/**
 * Non-blocking cancellable version of get() for Google Play Services [Task]. When [source] is
 * given, it is cancelled when the waiting coroutine is cancelled.
 */
private suspend fun <T> Task<T>.awaitTask(source: CancellationTokenSource? = null): T {
    // fast path
    if (isComplete) {
        // A completed task is read in the same order as the listener below: a failure is checked
        // first, then a cancellation, then the result.
        val e = exception
        return if (e == null) {
            if (isCanceled) throw CancellationException("Task $this was cancelled normally.") else result
        } else {
            throw e
        }
    }

    // A cancelled task cancels the waiting coroutine rather than resuming it; a failed task
    // resumes it with the task's exception.
    return suspendCancellableCoroutine { cont ->
        addOnCompleteListener(DirectExecutor, {
            val e = it.exception
            if (e == null) {
                if (it.isCanceled) cont.cancel() else cont.resume(it.result)
            } else {
                cont.resumeWithException(e)
            }
        })

        // Only a passed source links coroutine cancellation to the task; await() passes none, so
        // cancelling it leaves the task running.
        if (source != null) {
            cont.invokeOnCancellation {
                source.cancel()
            }
        }
    }
}
