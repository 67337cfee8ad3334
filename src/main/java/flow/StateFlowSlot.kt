/*
 * A collector's wait slot, whose _state is null when free, an empty marker when taken and idle, a
 * cancelled marker when a wake-up is pending, or a parked Continuation. await parks the collector,
 * wakeUp resumes it or leaves the pending mark, and consumeCancelled clears that mark before the
 * next wait.
 */
package flow

import app.flow.EMPTY_RESUMES
import app.flow.SharedFlowSlot
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal class StateFlowSlot : SharedFlowSlot<StateFlowImpl>() {
  @Volatile
  private var _state: Any? = null // Contract: null -- free, !null -- taken

  // Used via CAS
  private companion object {
    val stateUpdater = AtomicReferenceFieldUpdater.newUpdater(
      StateFlowSlot::class.java, Any::class.java, "_state")
  }

  override fun tryAllocate(owner: StateFlowImpl): Boolean {
    return if (stateUpdater.get(this) != null) false
    else {
      stateUpdater.set(this, SlotMarkers.empty())
      true // success
    }
  }

  override fun release(owner: StateFlowImpl): Array<Continuation<Unit>?> {
    stateUpdater.set(this, null)
    return EMPTY_RESUMES
  }

  suspend fun await() = suspendCancellableCoroutine<Unit> { cont ->
    if (!stateUpdater.compareAndSet(this, SlotMarkers.empty(), cont)) {
      // The CAS fails when wakeUp has already left the cancelled marker, so the coroutine
      // continues at once and the change is not lost.
      cont.resume(Unit) // does not suspend
    }
  }

  fun wakeUp() {
    while (true) { // CAS loop
      val value = stateUpdater.get(this) ?: return // not allocated yet -- Ok
      if (value === SlotMarkers.cancelled()) return // wake-up already pending
      if (value === SlotMarkers.empty()) {
        // Nobody is parked yet, so the cancelled marker makes the next consumeCancelled return
        // true.
        if (stateUpdater.compareAndSet(this, value, SlotMarkers.cancelled())) return
      } else {
        // Reset to empty before resuming, so a later wakeUp sets a pending mark instead of
        // resuming twice.
        if (stateUpdater.compareAndSet(this, value, SlotMarkers.empty())) {
          @Suppress("UNCHECKED_CAST")
          (value as Continuation<Unit>).resume(Unit)
          return
        }
      }
    }
  }

  /* resets the slot to empty; returns true if a wake-up was pending */
  fun consumeCancelled(): Boolean = stateUpdater.getAndSet(this, SlotMarkers.empty())!!.let {
    it === SlotMarkers.cancelled()
  }
}
