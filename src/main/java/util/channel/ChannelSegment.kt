/*
 * Holds one fixed-size block of a segmented channel's cells in an AtomicReferenceArray, pairing
 * each slot's element with a state cell. Concurrent threads read, swap and compare-and-set that
 * state cell. The channel reads and writes slots through these accessors. onCancellation runs when
 * a sender or receiver suspended in a slot is cancelled: it moves the slot's state off the waiter,
 * clears the element and reports the removal. Element writes use lazySet, while state changes use
 * full atomic operations.
 */
package util.channel

import app.coroutines.Waiter
import app.coroutines.undelivered.Segment
import app.coroutines.undelivered.reportUndelivered
import java.util.concurrent.atomic.AtomicReferenceArray
import kotlin.coroutines.CoroutineContext

internal class ChannelSegment(
    id: Long, prev: ChannelSegment?, private val _channel: Channel?, pointers: Int) : Segment<ChannelSegment>(id, prev, pointers) {
    // Each slot uses two cells: the element at index * 2 and its state at index * 2 + 1.
    private val data: AtomicReferenceArray<Any?> = AtomicReferenceArray(SEGMENT_SIZE * 2)

    val channel: Channel get() = _channel!!

    override val maxSlots: Int get() = SEGMENT_SIZE

    @Suppress("NOTHING_TO_INLINE")
    private inline fun lazySetData(index: Int, value: Any?) {
        data.lazySet(index * 2, value)
    }

    fun getState(index: Int): Any? = data[index * 2 + 1]

    fun casState(index: Int, from: Any?, to: Any?): Boolean =
        data.compareAndSet(index * 2 + 1, from, to)

    fun getElement(index: Int): Any? = data[index * 2]

    fun clearElement(index: Int) {
        lazySetData(index, null)
    }

    fun getAndClearElement(index: Int) = getElement(index).also { clearElement(index) }

    fun getAndSetState(index: Int, update: Any?) = data.getAndSet(index * 2 + 1, update)

    fun setState(index: Int, value: Any?) = data.set(index * 2 + 1, value)

    /**
     * Loops until the state is one it can settle. A waiter is replaced by DONE for a receiver or
     * PENDING for a sender, and only the thread whose CAS wins clears the element and calls
     * notifyRemoved. BUFFERED and INTERRUPTED are still changing and are read again. CLOSED, TAKEN
     * and EMPTY leave the slot as it is.
     */
    override fun onCancellation(index: Int, cause: Throwable?, context: CoroutineContext) {
        // Indices from SEGMENT_SIZE on address the same slots, flagged by isReceiver.
        val i = if (index < SEGMENT_SIZE) index else
            index - SEGMENT_SIZE
        val isReceiver = index >= SEGMENT_SIZE
        // The element is read before the state changes because clearElement follows a winning CAS,
        // and the element is still needed for reportUndelivered.
        val element = getElement(i)
        loop@ while (true) { // CAS loop
            val state = getState(i)
            when {
                state is Waiter || state is WrappedWaiter -> {
                    if (casState(i, state, if (isReceiver) DONE else PENDING)) {
                        clearElement(i)
                        notifyRemoved(i, !isReceiver)
                        // Only a cancelled receiver reports the element as undelivered, and only
                        // when the channel has an onUndeliveredElement handler.
                        if (isReceiver) channel.onUndeliveredElement?.reportUndelivered(element, context)
                        return
                    } else {
                        // CAS failed, re-read the state
                        continue@loop
                    }
                }
                state === DONE || state === PENDING -> {
                    clearElement(i)
                    if (isReceiver) channel.onUndeliveredElement?.reportUndelivered(element, context)
                    return
                }
                state === INTERRUPTED || state === BUFFERED -> {
                    // the state is still changing, re-read it
                    continue@loop
                }
                state === CLOSED || state === TAKEN -> {
                    return
                }
                state === EMPTY -> {
                    return
                }
                else -> error("unexpected state: $state")
            }
        }
    }

    fun notifyRemoved(index: Int, sender: Boolean) {
        // Only sender removals are reported to the channel. The cell is given by its global index,
        // the segment id times SEGMENT_SIZE plus the slot index.
        if (sender) channel.notifyCellRemoved(id * SEGMENT_SIZE + index)
        onSlotCleaned()
    }


    fun setData(index: Int, value: Any?) = lazySetData(index, value)
}
