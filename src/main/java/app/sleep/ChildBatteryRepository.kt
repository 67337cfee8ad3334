/*
 * Reads and writes a child's battery record in a realtime database node below the room reference.
 * It converts between Moshi JSON values and ChildBattery. Both public methods go through childRef,
 * so the room reference is resolved on each subscription. observeBattery streams snapshots, skips
 * those without data and decodes the rest. saveBattery encodes one record and writes it as a
 * Completable.
 */
package app.sleep

import app.data.firebase.observeValueEvents
import app.data.firebase.setValueCompletable
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.evlaria.babymonitor3g.data.model.child_parent.ChildBattery
import com.evlaria.babymonitor3g.data.model.child_parent.ChildBatteryJsonAdapter
import com.squareup.moshi.Moshi
import org.reactivestreams.Publisher
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single

class ChildBatteryRepository(
    private val roomReferenceSingle: Single<DatabaseReference>,
    private val moshi: Moshi
) {
    /**
     * Built on first encode or decode, reusing the injected Moshi instance for every later call.
     */
    private val adapter: ChildBatteryJsonAdapter by lazy {
        ChildBatteryJsonAdapter(moshi)
    }

    private fun childRef(childId: String): Single<DatabaseReference> = roomReferenceSingle.map { root ->
        root.child("BATTERY//$childId")
    }

    private fun batteryRefToSingle(ref: DatabaseReference): Publisher<DataSnapshot> = ref.observeValueEvents()

    private fun snapshotExists(snapshot: DataSnapshot): Boolean = snapshot.exists()

    /**
     * A null decode result throws at the non-null assertion, which ends the observeBattery stream
     * with an error.
     */
    private fun snapshotToBattery(snapshot: DataSnapshot): ChildBattery = adapter.fromJsonValue(snapshot.value)!!

    private fun writeBattery(ref: DatabaseReference, battery: ChildBattery): CompletableSource =
        ref.setValueCompletable(adapter.toJsonValue(battery))

    /**
     * Emits once per snapshot the listener delivers; an absent node produces no item rather than
     * an error.
     */
    fun observeBattery(childId: String): Flowable<ChildBattery> = childRef(childId)
        .flatMapPublisher { batteryRefToSingle(it) }
        .filter { snapshotExists(it) }
        .map { snapshotToBattery(it) }

    /**
     * Nothing is written until the returned Completable is subscribed.
     */
    fun saveBattery(childId: String, battery: ChildBattery): Completable = childRef(childId)
        .flatMapCompletable { writeBattery(it, battery) }
}
