/*
 * Stores one user record per user id under APPSFLYER_USER, serialised by the generated Moshi
 * adapter; the reference and the adapter are built lazily on the first save.
 */
package app.connection

import app.data.firebase.setValueWithAdapter
import com.google.firebase.database.FirebaseDatabase
import com.evlaria.babymonitor3g.data.model.AppsFlyerUser
import com.evlaria.babymonitor3g.data.model.AppsFlyerUserJsonAdapter
import com.squareup.moshi.Moshi
import io.reactivex.rxjava3.core.Completable

class AppsFlyerUserRepository(
    private val database: FirebaseDatabase,
    private val moshi: Moshi
) {
    private val appsFlyerUserRef by lazy { database.getReference("APPSFLYER_USER/") }
    private val appsFlyerUserAdapter by lazy { AppsFlyerUserJsonAdapter(moshi) }

    /**
     * Writes to APPSFLYER_USER/<userId>, so a later save for the same id targets the same key as
     * the earlier record.
     */
    fun saveAppsFlyerUser(userId: String, user: AppsFlyerUser): Completable =
        appsFlyerUserRef
            .child(userId)
            .setValueWithAdapter(user, appsFlyerUserAdapter)
}
