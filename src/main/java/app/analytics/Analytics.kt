package app.analytics

import app.firebase.AppContextHolder
import app.firebase.getFirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics

@Volatile private var instance: FirebaseAnalytics? = null
private val lock = Any()

fun AppContextHolder.getAnalytics(): FirebaseAnalytics {
    // Double-checked locking. @Volatile makes the write inside the lock visible to this unlocked
    // check.
    if (instance == null) {
        synchronized(lock) {
            if (instance == null) {
                instance = FirebaseAnalytics.getInstance(getFirebaseApp(AppContextHolder).applicationContext)
            }
        }
    }
    return instance!!
}
