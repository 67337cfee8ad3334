/*
 * Adds a suppressed exception to a cause: it calls Throwable.addSuppressed directly when the
 * running API level is at least 19 or cannot be read, and otherwise defers to SuppressionHelper.
 */
package app.compat

import app.errors.SuppressionHelper

internal abstract class SuppressionCompat : SuppressionHelper() {
    private val Int.hasMinimumApiOfThis: Boolean get() = HasMinimum.check(this)

    private object HasMinimum {
        // Read reflectively; stays null when android.os.Build is not available.
        private val sdkInt: Int? = try {
            val buildVersionCls = Class.forName("android.os.Build\$VERSION")
            val sdkIntFld = buildVersionCls.getField("SDK_INT")
            val value = sdkIntFld[null]
            value as? Int
        } catch (t: Throwable) {
            null
        }.takeIf { it != null && it > 0 }

        // A missing or non-positive SDK_INT leaves sdkInt null, which passes every check; SDK_INT
        // 18 fails check(19).
        fun check(api: Int) = sdkInt == null || sdkInt >= api
    }

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (19.hasMinimumApiOfThis) cause.addSuppressed(exception)
        else super.addSuppressed(cause, exception)
    }
}
