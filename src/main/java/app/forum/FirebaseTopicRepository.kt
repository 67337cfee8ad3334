/*
 * Reads and writes forum topics in a Firebase Realtime Database under a TOPICS path keyed by
 * parent id. Each public method starts from a Single holding a DatabaseReference built by
 * forumReference or topicReference, then chains into a reactive Firebase helper to observe, write
 * or remove data. Reads parse snapshots with one lazily created Moshi TopicJsonAdapter and then
 * overwrite each topic's parentId with the requested spec's parentId. Removing a topic whose
 * parentId is "ROOT/" also deletes the forum path named by its id.
 */
package app.forum

import app.data.firebase.ChildEvent
import app.data.firebase.HasChildrenSelector
import app.data.firebase.observeChildItems
import app.data.firebase.observeValueEvents
import app.data.firebase.parseSnapshotOrNull
import app.data.firebase.removeValueCompletable
import app.data.firebase.setValueCompletable
import app.data.firebase.updateChildren as updateChildrenCompletable
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.DataSnapshot
import com.evlaria.babymonitor3g.data.model.forum.FireSpec
import com.evlaria.babymonitor3g.data.model.forum.Topic
import com.evlaria.babymonitor3g.data.model.forum.TopicJsonAdapter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import org.reactivestreams.Publisher

class FirebaseTopicRepository(
    private val firebaseDatabase: FirebaseDatabase,
    private val moshi: Moshi,
) {

    /**
     * Built on first access, so constructing the repository does not create the adapter; the list
     * reader, the child-event reader and saveTopic all share this one instance.
     */
    private val topicAdapter by lazy {
        TopicJsonAdapter(moshi)
    }

    init {
        logging.Logger.log("FirebaseTopic class init")
    }

    /**
     * Emits a new full list every time the value under the forum path changes, so subscribers get
     * repeated emissions rather than one; each emitted topic is changed in place to carry
     * spec.parentId.
     */
    fun getTopics(specification: FireSpec): Flowable<List<Topic>> =
        forumReference(specification.parentId)
            .flatMapPublisher(::fetchTopicsFlat)
            .map { topics -> assignParentIds(specification, topics) }

    /**
     * Unlike getTopics, emits one ChildEvent per child change, treats each event's data as a Topic
     * and sets its parentId to spec.parentId before passing the same event on.
     */
    fun getTopicsSingle(specification: FireSpec): Flowable<ChildEvent> =
        forumReference(specification.parentId)
            .flatMapPublisher(::snapshotToTopic)
            .map { snapshot -> assignParentId(specification, snapshot) }

    /**
     * Deletes the topic node; mergeWith runs it together with the optional subtree removal and
     * completes after both finish, or on the first error. A null id fails through topicReference
     * before anything is removed.
     */
    fun removeTopic(item: Topic): Completable =
        topicReference(item.parentId, item.id)
            .flatMapCompletable(::toCompletableFrom)
            .mergeWith(
                when {
                    // Only an exact "ROOT/" parentId triggers the second removal, of the forum
                    // path named by the topic's own id.
                    item.parentId == "ROOT/" -> forumReference(item.id)
                        .flatMapCompletable(::toCompletable)

                    else -> Completable.complete()
                }
            )

    /**
     * updateChildren writes only the keys in newValues and leaves the other fields of the topic
     * node untouched.
     */
    fun updateTopic(
        topic: Topic,
        newValues: HashMap<String, Any?>,
    ): Completable =
        topicReference(topic.parentId, topic.id)
            .flatMapCompletable { applyValues(newValues, it) }

    /**
     * Creates a push child under the parent's forum path, writes the topic there as JSON and emits
     * the generated key, not the topic.
     */
    fun addTopic(item: Topic): Single<*> =
        forumReference(item.parentId)
            .map(::parentOf)
            .flatMap { saveTopic(item, it) }

    /**
     * The reference is built when this method is called, not on subscribe; a null key is
     * interpolated as the text null, and key "abc" gives "/TOPICS//abc/".
     */
    private fun forumReference(key: String?): Single<DatabaseReference> =
        Single.just(firebaseDatabase.getReference("/TOPICS//${key}/"))

    private fun topicReference(parentId: String?, id: String?): Single<DatabaseReference> =
        if (id == null) {
            // Returned as an error Single rather than thrown, so callers see the failure through
            // their stream's onError.
            Single.error(Exception("Topic id is null"))
        } else {
            Single.just(firebaseDatabase.getReference("/TOPICS//${parentId}/$id"))
        }

    /**
     * andThen subscribes to the key Single only after the write completes, so a key is emitted
     * only for a successful save.
     */
    private fun saveTopic(topic: Topic, it: DatabaseReference) =
        it.setValueCompletable(topicAdapter.toJsonValue(topic))
            .andThen(Single.just(it.key))

    /**
     * push() creates a child reference with a generated key; nothing is stored until saveTopic
     * sets its value.
     */
    private fun parentOf(it: DatabaseReference): DatabaseReference = it.push()

    private fun applyValues(newValues: HashMap<String, Any?>, it: DatabaseReference) =
        it.updateChildrenCompletable(newValues)

    private fun toCompletable(it: DatabaseReference) = it.removeValueCompletable()

    private fun toCompletableFrom(it: DatabaseReference) = it.removeValueCompletable()

    private fun assignParentId(
        spec: FireSpec,
        it: ChildEvent,
    ) = it.apply { (data as Topic).parentId = spec.parentId }

    private fun assignParentIds(
        spec: FireSpec,
        topics: List<Topic>,
    ) = topics.map { topic -> topic.apply { parentId = spec.parentId } }

    private fun fetchTopicsFlat(ref: DatabaseReference): Publisher<List<Topic>> =
        ref.observeValueEvents()
            .flatMapSingle(TopicSnapshotMapper(topicAdapter)::map)

    private fun snapshotToTopic(ref: DatabaseReference): Publisher<out ChildEvent> =
        ref.observeChildItems(topicAdapter)

    class TopicSnapshotMapper(
        private val adapter: JsonAdapter<Topic>
    ) {
        // Walks only the direct children of the snapshot, keeps those passing HasChildrenSelector,
        // parses them into a new ArrayList per subscription and hands back a read-only copy.
        fun map(rawList: DataSnapshot): SingleSource<List<Topic>> =
            Flowable.fromIterable(rawList.children)
                .filter(HasChildrenSelector)
                .collect({ ArrayList<Topic>() }, TopicCollector(adapter)::collect)
                .map(CollectedListMapper::mapList)

        private class TopicCollector(private val adapter: JsonAdapter<Topic>) {
            fun collect(list: MutableList<Topic>, snapshot: DataSnapshot) {
                // Children that parseSnapshotOrNull cannot turn into a Topic are dropped, so the
                // list can be shorter than the number of children.
                snapshot.parseSnapshotOrNull(adapter)?.let(list::add)
            }
        }

        private object CollectedListMapper {
            /**
             * toList copies the collected ArrayList, so subscribers never receive the mutable list
             * the collector filled.
             */
            @JvmStatic
            fun mapList(it: List<Topic>): List<Topic> = it.toList()
        }
    }
}
