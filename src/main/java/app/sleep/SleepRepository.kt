/*
 * Reads and writes child profiles, sleeps, sleep events, parent links, image paths and the "lost"
 * and "back" flags in a Firebase Realtime Database, and exposes each operation as an RxJava type.
 * Every path is built by mapping roomReferenceSingle, so no database work starts until the
 * returned stream is subscribed. List reads go through collectValues, which skips absent or
 * unparseable snapshots. Setting or clearing "lost" registers an onDisconnect write of the server
 * timestamp, and deleteChild cancels that write. Deletions of the lost flag and of a child are
 * partly delegated to CloudFunctions.
 */
package app.sleep

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.evlaria.babymonitor3g.data.exceptions.CallableFuncDeadlineExceededException
import com.evlaria.babymonitor3g.data.exceptions.LocError
import com.evlaria.babymonitor3g.data.model.child_parent.Child
import com.evlaria.babymonitor3g.data.model.child_parent.ChildJsonAdapter
import com.evlaria.babymonitor3g.data.model.child_parent.Sleep
import com.evlaria.babymonitor3g.data.model.child_parent.SleepEvent
import com.evlaria.babymonitor3g.data.model.child_parent.SleepEventJsonAdapter
import com.evlaria.babymonitor3g.data.model.child_parent.SleepJsonAdapter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.google.firebase.database.ServerValue.TIMESTAMP as DisconnectValue
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import app.sharing.SessionRepository as AuthDataSource
import remote.CloudFunctions
import app.data.firebase.ChildEventAdded
import app.data.firebase.ChildEventChanged
import app.data.firebase.removeValueCompletable as deleteValueCompletable
import app.data.firebase.observeChildItems as observeChildEvents
import app.data.firebase.observeOptionalValue as observeDataEvents
import app.data.firebase.observeValueEvents as observeValue
import app.data.firebase.observeValueOnce
import app.data.firebase.toJsonWithIdOrThrow as parse
import app.data.firebase.parseSnapshotOrNull as parseOrNull
import app.data.firebase.setValueCompletable as putValueCompletable
import app.data.firebase.observeValueAs as readValueMaybe
import app.data.firebase.removeValueCompletable
import app.data.firebase.setValueCompletable
import app.settings.SharedPrefs as RxShared

class SleepRepository(
    private val firebaseDatabase: FirebaseDatabase,
    private val cloudFunctions: CloudFunctions,
    private val roomReferenceSingle: Single<DatabaseReference>,
    private val auth: AuthDataSource,
    private val moshi: Moshi,
    private val rxShared: RxShared
) {

    /**
     * Each adapter is built from moshi on first access and then reused for every later call.
     */
    private val sleepEventAdapterLazy = lazy { SleepEventJsonAdapter(moshi) }
    private val childAdapterLazy = lazy { ChildJsonAdapter(moshi) }
    private val sleepAdapterLazy = lazy { SleepJsonAdapter(moshi) }

    private val sleepEventAdapter: SleepEventJsonAdapter get() = sleepEventAdapterLazy.value
    private val childAdapter: ChildJsonAdapter get() = childAdapterLazy.value
    private val sleepAdapter: SleepJsonAdapter get() = sleepAdapterLazy.value

    /**
     * The event is stored under its own id when it has one, so saving it again overwrites the same
     * node instead of adding a duplicate.
     */
    fun saveSleepEvent(childId: String, sleepId: String, event: SleepEvent): Completable =
        sleepEventsRef(childId, sleepId)
            .map { ref ->
                // Events without an id get a generated push key
                val key = event.id ?: ref.push().key ?: throw Exception("Wrong database path = $ref")
                // If push yields no key, the exception thrown in map reaches the subscriber as an
                // error and nothing is written.
                ref.child(key)
            }
            .flatMapCompletable { ref ->
                ref.setValueCompletable(sleepEventAdapter.toJsonValue(event))
            }

    fun deleteChildImage(childId: String): Completable =
        imageRef(childId).flatMapCompletable { it.removeValueCompletable() }

    /**
     * The entry removed is the child of the parents node named by the first value of
     * auth.firstState, so only that one entry goes.
     */
    fun removeParent(childId: String): Completable =
        parentsRef(childId)
            .flatMap { ref -> auth.firstState.map { ref.child(it) } }
            .flatMapCompletable { it.deleteValueCompletable() }

    /**
     * The read is a single one-time snapshot; each direct child is parsed, and entries that do not
     * exist or do not parse are left out instead of failing the list.
     */
    fun getChildren(): Single<List<Child>> =
        childrenRef().flatMap { ref ->
            ref.observeValueOnce()
                .toFlowable()
                .flatMapIterable { it.children }
                .collectValues(childAdapter)
        }

    /**
     * The key is generated from the root reference, so it does not depend on the room path and is
     * produced without waiting on a stream.
     */
    fun generateId(): String =
        firebaseDatabase.reference.push().key!!

    fun getImagePath(childId: String): Maybe<String> =
        imageRef(childId).flatMapMaybe { it.readValueMaybe(String::class.java) }

    /**
     * After the lost node is removed, an onDisconnect write of the server timestamp is registered,
     * so a later disconnect sets "lost" again.
     */
    fun clearLost(childId: String): Completable =
        childRef(childId)
            .map { it.child("lost") }
            .flatMapCompletable { ref ->
                ref.removeValueCompletable().doOnComplete { ref.onDisconnect().setValue(DisconnectValue) }
            }

    fun getSleepEvents(childId: String, sleepId: String): Single<List<SleepEvent>> =
        sleepEventsRef(childId, sleepId).flatMap { ref ->
            ref.observeValueOnce()
                .toFlowable()
                .flatMapIterable { it.children }
                .collectValues(sleepEventAdapter)
        }

    /**
     * A child without an id fails at once with IllegalArgumentException, and no reference is
     * resolved.
     */
    fun saveChild(child: Child): Completable {
        val childId = child.id ?: return Completable.error(IllegalArgumentException("Can't save child with id == null"))
        return childRef(childId)
            .flatMapCompletable { ref ->
                ref.setValueCompletable(childAdapter.toJsonValue(child))
            }
    }

    fun getSleeps(childId: String): Single<List<Sleep>> =
        sleepsRef(childId).flatMap { ref ->
            ref.observeValueOnce()
                .toFlowable()
                .flatMapIterable { it.children }
                .collectValues(sleepAdapter)
        }

    /**
     * A null path completes without writing, so any stored path stays unchanged.
     */
    fun saveImagePath(childId: String, imagePath: String?): Completable =
        imagePath?.let { path ->
            imageRef(childId).flatMapCompletable { ref -> ref.setValueCompletable(path) }
        } ?: Completable.complete()

    /**
     * This mirrors removeParent; the entry is keyed by the first auth.firstState value and holds
     * the value of rxShared.currentParent().
     */
    fun addParent(childId: String): Completable =
        parentsRef(childId)
            .flatMap { ref -> auth.firstState.map { ref.child(it) } }
            .flatMapCompletable { it.putValueCompletable(rxShared.currentParent().get()) }

    /**
     * The child reference is resolved only after the cloud function completes. Cancelling the
     * pending onDisconnect write on "lost" keeps a later disconnect from writing into the deleted
     * child.
     */
    fun deleteChild(childId: String): Completable =
        cloudFunctions.deleteChild(childId)
            // Retries the callable function at most twice when its deadline is exceeded
            .retry(2L) { it is CallableFuncDeadlineExceededException }
            .andThen(childRef(childId))
            .doOnSuccess { ref -> ref.child("lost").onDisconnect().cancel() }
            .ignoreElement()

    /**
     * Each update is unwrapped; a missing child ends the stream with LocError.ChildNotExist
     * instead of emitting a null.
     */
    fun observeChild(childId: String): Flowable<Child> =
        childRef(childId)
            .flatMapPublisher { it.observeDataEvents(childAdapter) }
            .map { event -> event.wrapped ?: throw LocError.ChildNotExist() }

    /**
     * The onDisconnect write is registered only when the cloud function succeeds, and the
     * function's string result is passed on unchanged.
     */
    fun setLost(childId: String, enabled: Boolean): Single<String> =
        childRef(childId).flatMap { ref ->
            cloudFunctions.updateLost(childId, enabled)
                .doOnSuccess { ref.child("lost").onDisconnect().setValue(DisconnectValue) }
        }

    /**
     * Every value event re-parses the whole children list. share keeps one database listener for
     * all concurrent subscribers and drops it when the last one cancels.
     */
    fun observeChildren(): Flowable<List<Child>> =
        childrenRef()
            .flatMapPublisher { ref ->
                ref.observeValue().flatMapSingle { rawList ->
                    Flowable.fromIterable(rawList.children).collectValues(childAdapter)
                }
            }
            .share()

    /**
     * Snapshots of a missing sleep are filtered out, so a deleted sleep stops producing items but
     * does not end the stream. Whatever parse throws does end it.
     */
    fun observeSleep(childId: String, sleepId: String): Flowable<Sleep> =
        sleepsRef(childId)
            .map { it.child(sleepId) }
            .flatMapPublisher { it.observeValue() }
            .filter { it.exists() }
            .map { it.parse(sleepAdapter) }

    /**
     * A false flag is stored as an absent node rather than as false.
     */
    fun setBack(childId: String, back: Boolean): Completable =
        childRef(childId)
            .map { it.child("back") }
            .flatMapCompletable { ref ->
                if (back) ref.setValueCompletable(true) else ref.removeValueCompletable()
            }

    /**
     * The five deletions run at the same time. The first error disposes the rest, so some nodes
     * may already be gone when it is reported.
     */
    fun deleteChildCompletely(childId: String): Completable =
        removeSleepEvents(childId)
            .mergeWith(deleteSleeps(childId))
            .mergeWith(removeChild(childId))
            .mergeWith(removeNoise(childId))
            .mergeWith(removeTokens(childId))

    /**
     * Only added and changed children are emitted. Removals and moves are dropped, so subscribers
     * never learn that an event was deleted.
     */
    fun observeSleepEvents(childId: String, sleepId: String): Flowable<SleepEvent> =
        sleepEventsRef(childId, sleepId)
            .flatMapPublisher { it.observeChildEvents(sleepEventAdapter) }
            .filter { it is ChildEventAdded || it is ChildEventChanged }
            .map { it.data as SleepEvent }

    /**
     * This removes every sleep of the child in one write.
     */
    fun deleteSleeps(childId: String): Completable =
        sleepsRef(childId).flatMapCompletable { it.removeValueCompletable() }

    private fun removeChild(childId: String): Completable =
        childRef(childId).flatMapCompletable { it.removeValueCompletable() }

    /**
     * This removes the events of all the child's sleeps, not just one sleep.
     */
    private fun removeSleepEvents(childId: String): Completable =
        allSleepEventsRef(childId).flatMapCompletable { it.removeValueCompletable() }

    private fun removeNoise(childId: String): Completable =
        roomReferenceSingle.map { it.child("NOISE//$childId") }
            .flatMapCompletable { it.removeValueCompletable() }

    private fun removeTokens(childId: String): Completable =
        roomReferenceSingle.map { it.child("TOKENS//$childId") }
            .flatMapCompletable { it.removeValueCompletable() }

    /**
     * Every other path helper except the root-level ones builds on roomReferenceSingle, and
     * childRef builds on this node.
     */
    private fun childrenRef(): Single<DatabaseReference> =
        roomReferenceSingle.map { it.child("CHILDREN/") }

    private fun childRef(childId: String): Single<DatabaseReference> =
        childrenRef().map { it.child(childId) }

    private fun imageRef(childId: String): Single<DatabaseReference> =
        roomReferenceSingle.map { it.child("IMAGE_STORAGE_PATH//$childId") }

    /**
     * The single child path puts the sleep's events under both ids.
     */
    private fun sleepEventsRef(childId: String, sleepId: String): Single<DatabaseReference> =
        roomReferenceSingle.map { it.child("SLEEP_EVENTS//$childId/$sleepId") }

    /**
     * This uses two child calls, one level above sleepEventsRef, so a removal clears every sleep's
     * events.
     */
    private fun allSleepEventsRef(childId: String): Single<DatabaseReference> =
        roomReferenceSingle.map { it.child("SLEEP_EVENTS/").child(childId) }

    private fun sleepsRef(childId: String): Single<DatabaseReference> =
        roomReferenceSingle.map { it.child("SLEEPS//$childId") }

    /**
     * Both addParent and removeParent append the auth key under this node.
     */
    private fun parentsRef(childId: String): Single<DatabaseReference> =
        roomReferenceSingle.map { it.child("PARENTS//$childId") }

    /**
     * Parses each snapshot with [adapter], skipping those that give no value.
     */
    private fun <T : Any> Flowable<DataSnapshot>.collectValues(adapter: JsonAdapter<T>): Single<List<T>> =
        filter { it.exists() }
            .collectInto(ArrayList<T>()) { list, snapshot ->
                snapshot.parseOrNull(adapter)?.let { list.add(it) }
            }
            .map { it.toList() }
}
