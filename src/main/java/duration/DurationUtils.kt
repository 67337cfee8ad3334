/*
 * Packs a duration into one Long through DurationValues.pack. Values that fit the nanosecond bound
 * are stored as nanoseconds. Larger values fall back to clamped milliseconds, with the unit flag
 * in the low bit.
 */
package duration

abstract class DurationUtils {
    companion object {
        private const val MAX_NANOS = 4611686018426999999L
        private const val MAX_MILLIS = 4611686018427387903L
        private const val MIN_MILLIS = -4611686018427387903L

        @JvmStatic
        fun ofRawValue(value: Long, flag: Int): Long = encodeValue(value, flag)

        @JvmStatic
        fun ofRawInfinite(value: Long): Long = encodeInfinite(value)

        @JvmStatic
        fun ofMillis(value: Long): Long = millisToNanos(value)

        // The value is shifted left by one bit; the low bit marks millisecond (1) or nanosecond (0) storage.
        private fun encodeValue(value: Long, flag: Int): Long =
            DurationValues.pack((value shl 1) + flag)

        /**
         * Same as encodeValue with flag 1, marking millisecond storage.
         */
        private fun encodeInfinite(value: Long): Long =
            DurationValues.pack((value shl 1) + 1L)

        /**
         * Low bit left 0, marking nanosecond storage.
         */
        private fun encodeShifted(value: Long): Long =
            DurationValues.pack(value shl 1)

        private fun millisToNanos(value: Long): Long = value * 1_000_000L

        @JvmStatic
        fun ofIntDuration(amount: Int, unit: DurationUnit): Long = if (unit <= DurationUnit.SECONDS) {
            encodeShifted(UnitConverter.convertValue(amount.toLong(), unit, DurationUnit.NANOSECONDS))
        } else {
            ofLongDuration(amount.toLong(), unit)
        }

        @JvmStatic
        fun ofLongDuration(value: Long, unit: DurationUnit): Long {
            // The bound is expressed in the caller's unit, so the range test runs before any
            // conversion that could overflow.
            val maxNanos = UnitConverter.convertValue(MAX_NANOS, DurationUnit.NANOSECONDS, unit)
            return if (value in -maxNanos..maxNanos) {
                encodeShifted(UnitConverter.convertValue(value, unit, DurationUnit.NANOSECONDS))
            } else {
                // Outside the bound, the value is stored as milliseconds, where TimeUnit.convert
                // saturates at Long limits. The result is then clamped to the millisecond range.
                val millis = UnitConverter.convert(value, unit, DurationUnit.MILLISECONDS)
                encodeInfinite(millis.coerceIn(MIN_MILLIS, MAX_MILLIS))
            }
        }
    }
}
