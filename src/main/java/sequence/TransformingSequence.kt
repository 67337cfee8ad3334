/*
 * Lazily maps each element of the wrapped sequence through transformer while iterating, and each
 * iterator() call starts a fresh pass over the source.
 */
package sequence

class TransformingSequence<T, R>(
    private val sequence: Sequence<T>,
    private val transformer: (T) -> R
) : Sequence<R> {
    override fun iterator(): Iterator<R> =
        object : Iterator<R> {
            val iterator = sequence.iterator()

            override fun hasNext() =
                iterator.hasNext()

            override fun next() =
                transformer(iterator.next())
        }
}
