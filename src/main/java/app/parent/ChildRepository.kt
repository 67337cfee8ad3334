/*
 * Stores and reads parent records kept under a child device's node, which is reached through
 * roomRef.parentsRef. Deletes and writes target parentsRef/childDeviceId/userId, where userId is
 * the current session user. Reads walk the direct children of a child node and decode each one
 * with the Moshi-based ParentJsonAdapter. Entries for which parseSnapshotOrNull returns null are
 * skipped. observeChildParents reads once, while observeParents keeps emitting a rebuilt list on
 * every value event.
 */
package app.parent

import app.connection.RoomDatabaseRefs
import app.data.firebase.ChildrenSelector
import app.data.firebase.ExistsSelector
import app.data.firebase.HasChildrenSelector
import app.data.firebase.observeValueEvents
import app.data.firebase.observeValueOnce
import app.data.firebase.parseSnapshotOrNull
import app.data.firebase.removeValueAndCancelDisconnect
import app.data.firebase.setValueWithAdapter
import app.settings.SharedPrefs as AppSettings
import app.sharing.SessionRepository
import com.google.firebase.database.DatabaseReference
import com.evlaria.babymonitor3g.data.model.child_parent.Parent
import com.evlaria.babymonitor3g.data.model.child_parent.ParentJsonAdapter
import com.squareup.moshi.Moshi
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single

class ChildRepository(
        private val roomRef: RoomDatabaseRefs,
        private val auth: SessionRepository,
        private val moshi: Moshi,
        private val rxShared: AppSettings
) {

    /**
     * Built on first use, then shared by every write and parse in this repository.
     */
    private val parentAdapter by lazy { ParentJsonAdapter(moshi) }

    // MARK: - Helpers
    private fun childRefStream(childDeviceId: String): Single<DatabaseReference> =
        roomRef.parentsRef.map { it.child(childDeviceId) }

    /**
     * Resolves the user id before building the path. If currentUserIdOrError or parentsRef fails,
     * the error ends the chain, so deleteChild and saveParent never reach the database.
     */
    private fun userChildRefs(childDeviceId: String): Single<DatabaseReference> =
        auth.currentUserIdOrError().flatMap { userId ->
            childRefStream(childDeviceId).map { ref -> ref.child(userId) }
        }

    // MARK: - Deletes
    fun deleteChild(childDeviceId: String): Completable =
        userChildRefs(childDeviceId).flatMapCompletable { ref ->
            ref.removeValueAndCancelDisconnect()
        }

    // MARK: - Writes
    fun saveParent(parent: Parent): Completable =
        userChildRefs(parent.childDeviceId).flatMapCompletable { ref ->
            ref.setValueWithAdapter(parent, parentAdapter, true)
        }

    // MARK: - Reads
    fun observeChildParents(childDeviceId: String): Single<List<Parent>> =
        childRefStream(childDeviceId).flatMap { childRef ->
            childRef.observeValueOnce()
                .toFlowable()
                .flatMapIterable(ChildrenSelector)
                .filter(ExistsSelector)
                .collect({ ArrayList<Parent>() }) { items, snapshot ->
                    snapshot!!.parseSnapshotOrNull(parentAdapter)?.let { items.add(it) }
                }
                .map { it.toList() }
        }

    /**
     * The id from auth.firstState is used as the child device id. Each value event replaces the
     * whole list, so a removed parent disappears from the next emission.
     */
    fun observeParents(): Flowable<List<Parent>> =
        auth.firstState.flatMap { userId ->
            childRefStream(userId)
        }.flatMapPublisher { ref ->
            ref.observeValueEvents().flatMapSingle { rawList ->
                Flowable.fromIterable(rawList.children)
                    .filter(HasChildrenSelector)
                    .collect({ ArrayList<Parent>() }) { items, data ->
                        data!!.parseSnapshotOrNull(parentAdapter)?.let { items.add(it) }
                    }
                    .map { it.toList() }
            }
        }
}
