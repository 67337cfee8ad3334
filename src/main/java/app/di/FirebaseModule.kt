/*
 * Hands out the default Firebase service instances and turns the stored room id into a database
 * reference. The getters forward to each service's getInstance, so repeated calls share one object
 * per service. createRoomSingle is the only method that combines inputs: it reads the settings'
 * room id and resolves it against the database passed in.
 */
package app.di

import android.content.Context
import app.settings.SharedPrefs as AppSettings
import app.util.toFlowableBuffered
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.storage.FirebaseStorage
import com.evlaria.babymonitor3g.data.exceptions.NoRoomException
import io.reactivex.rxjava3.core.Single

class FirebaseModule {

    fun getFirebaseAnalytics(context: Context): FirebaseAnalytics {
        return FirebaseAnalytics.getInstance(context)
    }

    fun getCrashlytics(): FirebaseCrashlytics {
        return FirebaseCrashlytics.getInstance()
    }

    fun getDynamicLinks(): FirebaseDynamicLinks {
        return FirebaseDynamicLinks.getInstance()
    }

    fun getFirebaseAuth(): FirebaseAuth {
        return FirebaseAuth.getInstance()
    }

    fun getDatabase(): FirebaseDatabase {
        return FirebaseDatabase.getInstance()
    }

    fun getFunctions(): FirebaseFunctions {
        return FirebaseFunctions.getInstance()
    }

    fun getStorage(): FirebaseStorage {
        return FirebaseStorage.getInstance()
    }

    fun getRemoteConfig(): FirebaseRemoteConfig {
        return FirebaseRemoteConfig.getInstance()
    }

    // Emits the reference of the current room; fails with NoRoomException when no room id is set.
    fun createRoomSingle(
        rxShared: AppSettings,
        database: FirebaseDatabase
    ): Single<DatabaseReference> {
        // Only the first emitted id is used, because firstOrError cancels the stream after one
        // value, so a later room change needs a new subscription. An empty first id throws inside
        // doOnNext and becomes the Single's error. A stream that completes with no value fails
        // with NoSuchElementException instead. An id of abc resolves to child abc under ROOMS/.
        return rxShared.roomId.toFlowableBuffered().doOnNext {
            if (it.isEmpty()) {
                throw NoRoomException()
            }
        }.map { database.getReference("ROOMS/").child(it) }.firstOrError()
    }
}
