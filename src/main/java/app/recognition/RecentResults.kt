/*
 * Fixed-size sliding window of booleans. push evicts the oldest entry once the window is full, and
 * isFull tells callers when count spans a whole window.
 */
package app.recognition

/**
 * The last [capacity] results, oldest dropped first.
 */
class RecentResults(private val capacity: Int) {

    private val results = ArrayDeque<Boolean>()

    fun push(result: Boolean) {
        if (results.size == capacity) results.removeFirst()
        results.addLast(result)
    }

    fun count(predicate: (Boolean) -> Boolean): Int = results.count(predicate)

    fun clear() = results.clear()

    fun isFull(): Boolean = results.size == capacity
}
