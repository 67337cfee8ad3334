/*
 * Stores a purchase in the database. savePurchase takes the id from auth.firstState, builds the
 * PURCHASE_ANDROID reference for it and writes the purchase through a Moshi adapter. Nothing runs
 * until the returned Completable is subscribed.
 */
package app.subscription

import app.sharing.SessionRepository
import com.google.firebase.database.FirebaseDatabase
import com.evlaria.babymonitor3g.data.model.subscription.PurchaseAndroid
import com.evlaria.babymonitor3g.data.model.subscription.PurchaseAndroidJsonAdapter
import com.squareup.moshi.Moshi
import app.data.firebase.setValueWithAdapter as writeValue
import io.reactivex.rxjava3.core.Completable

class PurchaseRepository(
        private val database: FirebaseDatabase,
        private val auth: SessionRepository,
        private val moshi: Moshi
) {
    /**
     * Created on the first save and reused by later ones.
     */
    private val purchaseAdapterSource by lazy { createPurchaseAdapter() }

    private fun createPurchaseAdapter() = PurchaseAndroidJsonAdapter(moshi)

    /**
     * The id becomes a child key under the fixed PURCHASE_ANDROID root.
     */
    private fun purchaseRef(id: String) = database.getReference("PURCHASE_ANDROID/").child(id)

    /**
     * The node is keyed by the id from auth.firstState, so all saves in one session write to
     * the same path.
     */
    fun savePurchase(purchase: PurchaseAndroid): Completable =
            auth.firstState
                    .map{ purchaseRef(it) }
                    .flatMapCompletable { it.writeValue(purchase, purchaseAdapterSource) }

}
