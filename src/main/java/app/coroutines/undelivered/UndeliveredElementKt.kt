/*
 * Wraps a per-element handler so any exception it throws becomes an UndeliveredElementException.
 * createCancellationHandler returns a lambda that ignores its Throwable argument and calls
 * reportUndelivered. That uses callUndeliveredHandler and hands any resulting exception to the
 * context's coroutine exception handling.
 */
package app.coroutines.undelivered

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.handleCoroutineException
import kotlinx.coroutines.internal.UndeliveredElementException

@InternalCoroutinesApi
fun <E> createCancellationHandler(handler: (E) -> Unit, element: E, context: CoroutineContext): (Throwable) -> Unit =
    { reportUndelivered(handler, element, context) }

@InternalCoroutinesApi
private fun <E> reportUndelivered(handler: (E) -> Unit, element: E, context: CoroutineContext) {
    callUndeliveredHandler(handler, element)?.let { ex ->
        handleCoroutineException(context, ex)
    }
}

@InternalCoroutinesApi
fun <E> callUndeliveredHandler(handler: (E) -> Unit, element: E, ex: UndeliveredElementException? = null): UndeliveredElementException? {
    try {
        handler(element)
    } catch (t: Throwable) {
        return when {
            // A fresh wrapper is made when no earlier exception is given, or when the earlier one
            // already has this throwable as its cause; otherwise the throwable is attached as
            // suppressed to the given exception, which is returned.
            ex == null || ex.cause === t -> UndeliveredElementException(
                "Exception in undelivered element handler for $element",
                t
            )
            else -> { ex.addSuppressed(t); ex }
        }
    }
    // When the handler does not throw, the passed-in exception, possibly null, is returned
    // unchanged.
    return ex
}
