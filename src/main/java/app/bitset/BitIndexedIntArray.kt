/*
 * Holds ten int slots plus a bitmask of written slots, so an assigned zero differs from an empty
 * slot; the fixed-slot getters return their own fallback when a slot is unset.
 */
package app.bitset

/**
 * Fixed-capacity int array with bitmask presence tracking.
 */
class BitIndexedIntArray {
    private val values = IntArray(10)
    // Bit i is set once slot i has been assigned a value.
    private var mask = 0

    fun valueAt(pos: Int) = values[pos]
    fun slot1OrMinusOne(): Int {
        var res = -1
        if (mask and (1 shl 1) != 0) {
            res = values[1]
        }
        return res
    }
    fun slot7OrMax(): Int {
        var res = 65535
        if (mask and (1 shl 7) != 0) {
            res = values[7]
        }
        return res
    }
    fun slot4OrIntMax(): Int {
        var res = Int.MAX_VALUE
        if (mask and (1 shl 4) != 0) {
            res = values[4]
        }
        return res
    }
    fun slot5OrDefault(default: Int): Int {
        var res = default
        if (mask and (1 shl 5) != 0) {
            res = values[5]
        }
        return res
    }

    fun isSet(pos: Int): Boolean {
        return (mask and (1 shl pos)) != 0
    }

    /**
     * Merges rather than replaces: only slots written in other are overwritten, and slots set only
     * here keep their values.
     */
    fun copyFrom(other: BitIndexedIntArray) {
        for (i in 0 until 10) {
            if (other.isSet(i)) {
                put(i, other.valueAt(i))
            }
        }
    }

    /**
     * Out-of-range positions are silently ignored; returns this for chaining.
     */
    fun put(pos: Int, value: Int): BitIndexedIntArray {
        if (pos >= 0 && pos < values.size) {
            mask = mask or (1 shl pos)
            values[pos] = value
        }
        return this
    }

    /**
     * Counts written slots: put(1, …) and put(7, …) give mask 130, so size is 2.
     */
    fun size(): Int = Integer.bitCount(mask)

    companion object
}
