/*
 * Exposes Throwable.addSuppressed through a reflective lookup that runs once, when the nested
 * object is first used, and supplies a default Handler that subclasses may replace.
 */
package app.errors

import app.handlers.DefaultHandler
import app.handlers.Handler
import java.lang.reflect.Method

abstract class SuppressionHelper {

    /**
     * If the lookup found no matching method, the ?. operator skips invoke, so nothing happens.
     */
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        SuppressedMethodCache.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun createHandler(): Handler = DefaultHandler()

    // Throwable's suppression methods, looked up by reflection once
    private object SuppressedMethodCache {
        val addSuppressedMethod: Method? = Throwable::class.java.methods.find {
            it.name == "addSuppressed" && it.parameterTypes.single() == Throwable::class.java
        }
        val getSuppressedMethod: Method? = Throwable::class.java.methods.find {
            it.name == "getSuppressed"
        }
    }
}
