/*
 * Stores purchase analytics in the Firebase Realtime Database at a path built from the string that
 * the session repository's firstState emits.
 */
package app.purchase

import app.data.firebase.setValueCompletable
import app.settings.SharedPrefs
import app.sharing.SessionRepository
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.evlaria.babymonitor3g.data.model.subscription.PurchaseAnalytics
import io.reactivex.rxjava3.core.Completable

class PurchaseAnalyticsRepository(
    private val database: FirebaseDatabase,
    private val shared: SharedPrefs,
    private val auth: SessionRepository
) {

    fun savePurchaseAnalytics(purchaseAnalytics: PurchaseAnalytics): Completable {
        // Nothing is written until firstState emits; that string selects the node, so "u1" gives
        // "/PURCHASE_ANALYTICS//u1", and the write replaces whatever that node held.
        return auth.firstState
            .map { getPurchaseReference(it) }
            .flatMapCompletable { saveAnalytics(purchaseAnalytics, it) }
    }

    private fun saveAnalytics(
        analytics: PurchaseAnalytics,
        it: DatabaseReference
    ) = it.setValueCompletable(analytics)

    private fun getPurchaseReference(s: String): DatabaseReference =
        database.getReference("/PURCHASE_ANALYTICS//$s")

}
