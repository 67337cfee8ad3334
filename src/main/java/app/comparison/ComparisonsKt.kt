/*
 * Gives a natural-order comparator, and a comparison that puts null before any value and treats
 * two nulls as equal.
 */
package app.comparison

public fun <T : Comparable<T>> naturalOrder(): Comparator<T> = NaturalOrderComparator as Comparator<T>

public fun <T : Comparable<T>> nullsFirstCompare(a: T?, b: T?): Int {
    if (a === b) return 0
    if (a == null) return -1
    if (b == null) return 1
    return a.compareTo(b)
}
