/*
 * Lazily creates one shared FirebaseAnalytics instance from the Firebase app context reached
 * through the holder.
 */
package app.analytics

import app.firebase.AppContextHolder
import app.firebase.getFirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics

object Analytics {
    @Volatile private var instance: FirebaseAnalytics? = null
    private val lock = Any()

    fun getAnalytics(context: AppContextHolder): FirebaseAnalytics {
        // Double-checked locking: the volatile field lets later callers skip the lock once the
        // instance exists.
        if (instance == null) {
            synchronized(lock) {
                if (instance == null) {
                    instance = FirebaseAnalytics.getInstance(context.getFirebaseApp().applicationContext)
                }
            }
        }
        return instance!!
    }
}
