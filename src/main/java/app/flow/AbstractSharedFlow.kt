package app.flow

/**
 * Abstract base class for a shared flow that manages a growable array of slots,
 * allocating and freeing them under this object's monitor.
 */
internal abstract class AbstractSharedFlow<S : AbstractSharedFlowSlot<*>> {
    /**
     * Slot array, guarded by this object's monitor.
     */
    protected var slots: Array<S?>? = null
        private set

    /**
     *  Number of allocated (!) slots.
     */
    private var nCollectors = 0

    /**
     *  Index at which to allocate next free slot for a subscription.
     */
    private var nextIndex = 0

    protected abstract fun createSlot(): S

    protected abstract fun createSlotArray(size: Int): Array<S?>

    @Suppress("UNCHECKED_CAST")
    protected fun allocateSlot(): S {
        // Actually create slot under lock
        val slot = synchronized(this) {
            // Initialize slots array on first subscriber, grow it when full
            val curSlots = slots
            val slots = when {
                curSlots == null -> createSlotArray(2).also { slots = it }
                // Full array doubles, for example 2 allocated of 2 becomes size 4 with two empty
                // entries.
                nCollectors >= curSlots.size -> curSlots.copyOf(2 * curSlots.size).also { slots = it }
                else -> curSlots
            }
            var index = nextIndex
            var slot: S
            // Circular scan from nextIndex. nCollectors is below slots.size here, so at least one
            // slot can be taken and the loop ends. Empty entries get a slot on demand.
            while (true) {
                slot = slots[index]
                    ?: createSlot().also { slots[index] = it }
                index++
                if (index >= slots.size) index = 0
                if ((slot as AbstractSharedFlowSlot<Any>).allocateLocked(this)) break
            }
            // The next scan starts just after the slot taken.
            nextIndex = index
            nCollectors++
            slot
        }
        return slot
    }

    @Suppress("UNCHECKED_CAST")
    protected fun freeSlot(slot: S) {
        // Release slot under lock
        val emitters = synchronized(this) {
            // The count changes under the lock. Emitters from freeLocked are resumed only after
            // leaving it.
            nCollectors--
            if (nCollectors == 0) nextIndex = 0 // reset index as a first aid when going to zero subscribers
            @Suppress("UNCHECKED_CAST")
            (slot as AbstractSharedFlowSlot<Any>).freeLocked(this) // returns array of emitters
        }
        // Resume all emitters so they can retry their emissions
        for (emitter in emitters) emitter?.resumeWith(Result.success(Unit))
    }

}
