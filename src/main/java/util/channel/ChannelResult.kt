/*
 * Encodes a channel operation's result as a bare Any? value instead of an allocated wrapper. A
 * success is the value itself, a failure is the shared FailedResult instance, and a closed channel
 * is a ClosedResult holding its cause. The companion's inline checks work by type. Because
 * ClosedResult extends FailedResult, a closed result also counts as not successful, and getOrNull
 * returns null for it. exceptionOrNull yields a cause only for a closed result.
 */
package util.channel

abstract class ChannelResult {
    companion object {
        @Suppress("NOTHING_TO_INLINE")
        inline fun <T> success(value: T): Any? = wrap(value)
        @Suppress("NOTHING_TO_INLINE")
        inline fun closed(cause: Throwable?): Any? = wrap(ClosedResult(cause))

        private val failed: FailedResult = FailedResult()
        fun failed(): Any? = wrap(failed)

        @PublishedApi
        internal fun wrap(value: Any?): Any? = value

        @Suppress("NOTHING_TO_INLINE")
        inline fun isSuccess(value: Any?): Boolean = value !is FailedResult

        @Suppress("NOTHING_TO_INLINE")
        inline fun isClosed(value: Any?): Boolean = value is ClosedResult

        @Suppress("UNCHECKED_CAST", "NOTHING_TO_INLINE")
        inline fun getOrNull(value: Any?): Any? =
            if (value is FailedResult) null else (value)
        @Suppress("NOTHING_TO_INLINE")
        inline fun exceptionOrNull(value: Any?): Throwable? =
            (value as? ClosedResult)?.cause
    }

    @PublishedApi
    @Suppress("NOTHING_TO_INLINE")
    internal open class FailedResult {
        override fun toString(): String = "Failed"
    }

    @PublishedApi
    internal class ClosedResult(@JvmField val cause: Throwable?) : FailedResult() {
        override fun equals(other: Any?): Boolean = other is ClosedResult && cause == other.cause
        override fun hashCode(): Int = cause.hashCode()
        override fun toString(): String = "Closed($cause)"
    }
}
