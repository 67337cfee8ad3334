package flow

import app.flow.NULL
import app.flow.checkOwnership
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.AbortFlowException

/**
 * Public API for collecting the first item of the [Flow] and aborting the collection afterward.
 */
suspend fun <T: Any> Flow<T?>.first(): T {
  // NULL means nothing was emitted, so an emitted null is kept apart from an empty flow.
  var res: Any? = NULL
  val collector = object : FlowCollector<T?> {
    override suspend fun emit(value: T?) {
      res = value
      // Throwing here ends the collection after the first value.
      throw AbortFlowException(this)
    }
  }

  try {
    this@first.collect(collector)
  } catch (e: AbortFlowException) {
    e.checkOwnership(collector)
  }

  if (res === NULL) throw NoSuchElementException("Expected at least one element")
  @Suppress("UNCHECKED_CAST")
  return res as T
}
