/*
 * Builds Android Handlers for a Looper, preferring asynchronous ones whose messages are not held
 * back by synchronization barriers, and exposes one main-looper MainHandler typed as RootState.
 */
package app.ui

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object MainHandlerFactory {

    @JvmField
    val instance: RootState? =
        runCatching {
            MainHandler(createHandler(Looper.getMainLooper(), true))
        }.getOrNull()

    @Volatile
    private var choreographer: Choreographer? = null

    @JvmStatic
    @Suppress("DiscouragedPrivateApi")
    fun createHandler(looper: Looper, async: Boolean): Handler =
        if (async) {
            when {
                // On API 28 and later the static Handler.createAsync is looked up by reflection
                // and invoked with a null receiver; exceptions here propagate to the caller.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> {
                    Handler::class.java.getDeclaredMethod(
                        "createAsync",
                        Looper::class.java
                    ).invoke(null, looper) as Handler
                }

                else -> {
                    // Below API 28 the hidden (Looper, Callback, boolean) constructor is tried
                    // with async set to true; if it is missing, the returned handler is
                    // synchronous.
                    try {
                        Handler::class.java.getDeclaredConstructor(
                            Looper::class.java,
                            Handler.Callback::class.java,
                            Boolean::class.javaPrimitiveType
                        ).newInstance(looper, null, true)
                    } catch (ignored: NoSuchMethodException) {
                        // Hidden constructor absent. Fall back to non-async constructor.
                        Handler(looper)
                    }
                }
            }
        } else {
            Handler(looper)
        }

}
