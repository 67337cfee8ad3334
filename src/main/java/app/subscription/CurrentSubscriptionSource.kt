/*
 * Streams the current subscription list for the selected room. Each distinct room id picks a
 * database reference: the room's own node, or, when the id is empty, the signed-in user's node
 * once the device reports purchases. switchMap listens to that reference, so a new room id drops
 * the old listener, and CurrentSubscriptionListMapper parses each snapshot into a list. A
 * permission-denied error clears the room id and resubscribes. Every emitted list is then
 * deduplicated by order and sorted by expiration.
 */
package app.subscription

import app.melrevel.RoomAccessRepository
import app.sharing.SessionRepository
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.FirebaseDatabase
import com.evlaria.babymonitor3g.data.exceptions.RealtimeDatabasePermissionDenied
import com.evlaria.babymonitor3g.data.model.subscription.CurrentSubscription
import com.evlaria.babymonitor3g.data.model.subscription.CurrentSubscriptionJsonAdapter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import app.data.firebase.observeValueEvents
import app.data.firebase.parseSnapshotOrNull
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import logging.Logger
import app.util.toFlowableBuffered
import app.settings.SharedPrefs as AppSettings

class CurrentSubscriptionSource constructor(
        private val auth: SessionRepository,
        private val database: FirebaseDatabase,
        private val rxShared: AppSettings,
        private val firebaseAccess: RoomAccessRepository,
        private val moshi: Moshi
) {

    /**
     * Built on first use and shared by every mapper that observeSubscriptions creates.
     */
    private val subscriptionAdapter by lazy { createAdapter() }

    /**
     * The same Single instance is reused on each fallback to the user's node.
     */
    private val userIdSource by lazy { createUserIdSource() }

    private fun createAdapter() = CurrentSubscriptionJsonAdapter(moshi)

    private fun currentSubscriptionsRef(userId: String) = database.getReference("CURRENT_SUBSCRIPTIONS/").child(userId)

    private fun roomSubscriptionsRef(roomId: String) = database.getReference("ROOMS/").child(roomId).child("CURRENT_SUBSCRIPTIONS/")

    private fun createUserIdSource() = auth.firstState
            .map{ userId -> currentSubscriptionsRef(userId)}

    // Without a room, wait until the device has purchases and use the user's own subscriptions
    private fun roomSubscriptions(roomId: String) =
            if (roomId.isNotEmpty())
                /**
                 * firstOrError fails the stream if hasPurchases completes without ever emitting
                 * true.
                 */
                Single.just(roomSubscriptionsRef(roomId))
            else
                rxShared.hasPurchases.toFlowableBuffered()
                        .filter { it }
                        .firstOrError()
                        .doOnSuccess{ Logger.debug("listen device current subscriptions") }
                        .flatMap { userIdSource }

    /**
     * The first sort moves entries whose id equals auth.currentUserId to the front, and distinctBy
     * keeps the first entry per orderId, so the user's own copy wins a duplicate. Given A(own,
     * order 1, expires 10), B(other, order 1, expires 20) and C(order 2, expires 15), A and C
     * survive and the result is C, A.
     */
    private fun sortSubscriptions(list: List<CurrentSubscription>) = list.sortAndDedupe()


    // The current user's own subscription first, one per order, latest expiration first
    private fun List<CurrentSubscription>.sortAndDedupe() = sortedWith(Comparator { a, b -> (b.id == auth.currentUserId).compareTo((a.id == auth.currentUserId)) })
            .distinctBy { it.orderId }
            .sortedWith(ExpirationTimeComparator())


    class ExpirationTimeComparator : Comparator<CurrentSubscription> {
        override fun compare(a: CurrentSubscription, b: CurrentSubscription): Int {
            // The arguments are swapped so that a later expirationTime sorts first.
            return compareValues(b.expirationTime, a.expirationTime)
        }
    }

    /**
     * distinctUntilChanged keeps a repeated room id from reopening the same listener.
     */
    fun observeSubscriptions(): Flowable<List<CurrentSubscription>> =
            firebaseAccess.currentRoomId
                    .toFlowable(BackpressureStrategy.BUFFER)
                    .distinctUntilChanged()
                    .switchMapSingle { roomId -> roomSubscriptions(roomId) }
                    .switchMap { ref -> ref.observeValueEvents().flatMapSingle(CurrentSubscriptionListMapper(subscriptionAdapter)) }
                    // On lost room access, reset the room id and retry
                    .retry(2) {
                        // Writing an empty id before the retry routes the next lookup to the
                        // user's node. After two retries, a third denial reaches the subscriber.
                        if (it is RealtimeDatabasePermissionDenied) {
                            firebaseAccess.currentRoomId.accept("")
                            true
                        }else
                            false
                    }
                    .map {sortSubscriptions(it)}


    /**
     * Implements the function type so that it can be passed directly to flatMapSingle.
     */
    class CurrentSubscriptionListMapper(private val adapter: JsonAdapter<CurrentSubscription>) : (DataSnapshot) -> Single<List<CurrentSubscription>> {

        object ToListMapper {
            /**
             * Returns a read-only copy of the collected list.
             */
            fun toList(list: List<CurrentSubscription>) = list.toList()
        }

        class SnapshotCollector(private val adapter: JsonAdapter<CurrentSubscription>) {

            fun collect(array: MutableList<CurrentSubscription>, s: DataSnapshot) {
                // A child that fails to parse returns null and is skipped rather than failing the
                // list.
                s.parseSnapshotOrNull(adapter)?.also { item -> array.add(item) }
            }

        }

        fun mapRawList(rawList: DataSnapshot): Single<List<CurrentSubscription>> {
            // Leaf children are dropped, and a snapshot with no children yields an empty list.
            return Flowable.fromIterable(rawList.children)
                    .filter { it.hasChildren() }
                    .collectInto(ArrayList<CurrentSubscription>(), SnapshotCollector(adapter)::collect)
                    .map(ToListMapper::toList)
        }

        override operator fun invoke(rawList: DataSnapshot): Single<List<CurrentSubscription>> {
            return mapRawList(rawList)
        }
    }
}
