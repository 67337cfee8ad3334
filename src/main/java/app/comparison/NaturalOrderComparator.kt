/*
 * Compares values with their own compareTo; reversed() returns the descending-order singleton.
 */
package app.comparison

internal object NaturalOrderComparator : Comparator<Comparable<Any>> {
    public override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = a.compareTo(b)
    public override fun reversed(): Comparator<Comparable<Any>> = ReverseOrderComparator
}
