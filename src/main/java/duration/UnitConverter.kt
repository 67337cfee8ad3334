/*
 * Converts Long amounts between Kotlin DurationUnit values through
 * java.util.concurrent.TimeUnit.convert. That call truncates toward zero and saturates on
 * overflow, and the two methods do the same conversion.
 */
package duration

import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit

internal abstract class UnitConverter {
    companion object {
        @JvmStatic
        fun convert(value: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long =
            targetUnit.toTimeUnit().convert(value, sourceUnit.toTimeUnit())

        @JvmStatic
        fun convertValue(value: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long =
            targetUnit.toTimeUnit().convert(value, sourceUnit.toTimeUnit())
    }
}
