package flow

import app.flow.AbstractSharedFlow
import app.flow.NULL
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/**
 * Mutable state flow; collectors wait in [StateFlowSlot]s and are woken up when the state changes.
 */
internal class StateFlowImpl(
    initialState: Any,
) : AbstractSharedFlow<StateFlowSlot>(), MutableStateFlowContract<Any?>, Flow<Any?> {
  /**
   * Odd while some thread is waking the slots after an update, and even when no wake-up is in
   * progress.
   */
  private var sequence = 0

  @Volatile
  private var _state: Any = initialState
    
  companion object {
    private val stateUpdater = AtomicReferenceFieldUpdater.newUpdater(
      StateFlowImpl::class.java, Any::class.java, "_state")
  }

  /**
   * Null is stored as NULL, so _state never holds null.
   */
  override var value: Any?
    get() {
      val state = stateUpdater.get(this)
      return if (state === NULL) null else state
    }
    set(value) { compareAndSetState(null, value ?: NULL) }


  private fun compareAndSetState(expectedState: Any?, newState: Any?): Boolean {
    var curSequence: Int
    var curSlots: Array<StateFlowSlot?>?
    synchronized(this) {
      val curState = stateUpdater.get(this)
      // A null expectedState makes the update unconditional.
      if (expectedState != null && curState != expectedState)
        return false
      if (curState == newState)
        return true
      stateUpdater.set(this, newState)
      curSequence = sequence
      // Another thread is already waking the slots. Adding 2 keeps the count odd and makes that
      // thread loop once more for this update.
      if (curSequence and 1 != 0) {
        sequence = curSequence + 2
        return true // ok
      }
      curSequence++
      sequence = curSequence
      curSlots = slots
    }

    // lock released, wake up the slots
    while (true) {
      curSlots?.forEach { slot ->
        slot?.wakeUp()
      }
      synchronized(this) {
        // An unchanged sequence means no update arrived during the wake-up, so making it even ends
        // the loop.
        if (curSequence == sequence) { // check if it the same sequence
          sequence = curSequence + 1
          return true
        }
        // the state changed meanwhile, wake up the current slots again
        curSlots = slots
        curSequence = sequence
      }
    }
  }

  override suspend fun collect(collector: FlowCollector<Any?>): Nothing {
    val slot = allocateSlot()
    try {
      var oldState: Any? = null // previously emitted T!! | NULL (null -- nothing emitted yet)
      val collectorJob = currentCoroutineContext()[Job]
      while (true) {
        val newState = stateUpdater.get(this)
        collectorJob?.ensureActive()
        // oldState is null only before the first emit, so the current state is always emitted
        // once. After that, equal consecutive states are skipped.
        if (oldState == null || oldState != newState) {
          collector.emit(if (newState === NULL) null else newState)
          oldState = newState
        }
        // Awaits for the next emitted state unless one is already pending, or throws cancellation exception
        if (!slot.consumeCancelled()) {
          slot.await()
        }
      }
    } finally {
      freeSlot(slot)
    }
  }

  override suspend fun emit(value: Any?) {
    this.value = value
  }

  override fun createSlot() = StateFlowSlot()

  override fun createSlotArray(size: Int): Array<StateFlowSlot?> = arrayOfNulls(size)
}
