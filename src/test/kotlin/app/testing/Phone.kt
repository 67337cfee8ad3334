package app.testing

import android.content.Context
import android.content.ContextWrapper
import android.os.Looper
import app.connection.RoomDatabaseRefs
import app.melrevel.RoomAccessRepository
import app.settings.SharedPrefs
import app.sharing.CloudRepository
import app.sharing.SessionRepository
import app.sleep.SleepRepository
import app.util.MoshiHolder
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.functions.FirebaseFunctions
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * One phone of the pair in this process: its own Firebase client (so its own anonymous user), its
 * own settings file, and the session, room access and child records the app builds on them. The phone named
 * [FirebaseApp.DEFAULT_APP_NAME] is the app's own: the user and settings its component uses.
 */
class Phone(name: String) {
    val context: Context = if (name == FirebaseApp.DEFAULT_APP_NAME) RuntimeEnvironment.getApplication()
    else object : ContextWrapper(RuntimeEnvironment.getApplication()) {
        override fun getPackageName(): String = super.getPackageName() + "." + name
    }
    val firebaseApp: FirebaseApp = FirebaseApp.initializeApp(context, FirebaseOptions.Builder().build(), name)
    val database: FirebaseDatabase = FirebaseDatabase.getInstance(firebaseApp)
    val functions: FirebaseFunctions = FirebaseFunctions.getInstance(firebaseApp)
    val prefs = SharedPrefs(context)
    val session = SessionRepository(
        FirebaseAuth.getInstance(firebaseApp), prefs, database, MoshiHolder.moshi,
        FirebaseCrashlytics.getInstance(), FirebaseAnalytics.getInstance(context)
    )
    val access = RoomAccessRepository(database, session, prefs)
    val sleeps = SleepRepository(
        database, CloudRepository(functions, session, prefs, FirebaseCrashlytics.getInstance(), context),
        RoomDatabaseRefs(database, prefs, session).userRoomIdsSingle, session, MoshiHolder.moshi, prefs
    )
    val userId: String by lazy { session.firstState.await() }
}

/** Runs what the Firebase stand-in has posted to the main looper. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper until [condition] holds, for work that the app does on its io threads. */
fun waitFor(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
        idle()
        Thread.sleep(10)
    }
}

fun <T : Any> Single<T>.await(): T = test().also { idle() }.assertNoErrors().assertValueCount(1).values()[0]

fun Completable.await() {
    test().also { idle() }.assertNoErrors().assertComplete()
}
