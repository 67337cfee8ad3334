package app.forum

import X6.p_2
import app.data.firebase.ChildEvent
import app.data.firebase.HasChildrenSelector
import app.data.firebase.observeChildItems
import app.data.firebase.observeValueEvents
import app.data.firebase.parseSnapshotOrNull
import app.data.firebase.removeValueCompletable
import app.data.firebase.setValueCompletable
import app.data.firebase.updateChildrenCompletable
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.a_2
import com.evlaria.babymonitor3g.data.model.forum.FireSpec
import com.evlaria.babymonitor3g.data.model.forum.Topic
import com.evlaria.babymonitor3g.data.model.forum.TopicJsonAdapter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import r6.A_2
import r6.E_2
import r6.b_2
import r6.i_2

class FirebaseTopicRepository(
    private val firebaseDatabase: FirebaseDatabase,
    private val moshi: Moshi,
) {

    private val topicAdapter by lazy {
        TopicJsonAdapter(moshi)
    }

    init {
        f8.a_2.b("FirebaseTopic class init")
    }

    /**
     * Every value event re-emits the whole list. Each parsed topic gets parentId from the spec,
     * changed in place.
     */
    fun getTopics(specification: FireSpec): i_2<List<Topic>> =
        forumReference(specification.parentId)
            .v(::fetchTopicsFlat)
            .a0 { topics -> assignParentIds(specification, topics) }

    /**
     * The cast assumes every child event carries a Topic. Any other payload throws
     * ClassCastException.
     */
    fun getTopicsSingle(specification: FireSpec): i_2<ChildEvent> =
        forumReference(specification.parentId)
            .v(::snapshotToTopic)
            .a0 { snapshot -> assignParentId(specification, snapshot) }

    /**
     * A top-level topic (parentId "ROOT/") owns a forum branch keyed by its id, which is removed
     * after the topic node. For other topics only the node is removed.
     */
    fun removeTopic(item: Topic): b_2 =
        topicReference(item.parentId, item.id)
            .s(::toCompletableFrom)
            .u(
                when {
                    item.parentId == "ROOT/" -> forumReference(item.id)
                        .s(::toCompletable)

                    else -> b_2.g()
                }
            )

    /**
     * Only the listed keys change. A null value deletes that child.
     */
    fun updateTopic(
        topic: Topic,
        newValues: HashMap<String, Any?>,
    ): b_2 =
        topicReference(topic.parentId, topic.id)
            .s { applyValues(newValues, it) }

    fun addTopic(item: Topic): A_2<*> =
        forumReference(item.parentId)
            .y(::parentOf)
            .r { saveTopic(item, it) }

    /**
     * A null key is interpolated as the literal segment "null".
     */
    private fun forumReference(key: String?): A_2<DatabaseReference> =
        A_2.x(firebaseDatabase.getReference("/TOPICS//${key}/"))

    /**
     * A null id fails at once rather than addressing the parent's whole branch. A null parentId
     * still becomes "null".
     */
    private fun topicReference(parentId: String?, id: String?): A_2<DatabaseReference> =
        if (id == null) {
            A_2.o(Exception("Topic id is null"))
        } else {
            A_2.x(firebaseDatabase.getReference("/TOPICS//${parentId}/$id"))
        }

    private fun saveTopic(topic: Topic, it: DatabaseReference) =
        it.setValueCompletable(topicAdapter.toJsonValue(topic))
            .f(A_2.x(it.k()))

    private fun parentOf(it: DatabaseReference): DatabaseReference = it.n()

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

    private fun fetchTopicsFlat(ref: DatabaseReference): e8.a_2<List<Topic>> =
        ref.observeValueEvents()
            .R(TopicSnapshotMapper(topicAdapter)::map)

    private fun snapshotToTopic(ref: DatabaseReference): e8.a_2<out ChildEvent> =
        ref.observeChildItems(topicAdapter)

    class TopicSnapshotMapper(
        private val adapter: JsonAdapter<Topic>
    ) {
        // Children rejected by HasChildrenSelector are skipped before parsing.
        fun map(rawList: a_2): E_2<List<Topic>> =
            i_2.U(rawList.c())
                .F(HasChildrenSelector)
                .f(ArrayList<Topic>(), TopicCollector(adapter)::collect)
                .y(CollectedListMapper::mapList)

        private class TopicCollector(private val adapter: JsonAdapter<Topic>) {
            fun collect(list: MutableList<Topic>, snapshot: a_2) {
                // A snapshot that fails to parse is dropped, so one bad node does not fail the
                // list.
                parseSnapshotOrNull(snapshot, adapter)?.let(list::add)
            }
        }

        private object CollectedListMapper {
            @JvmStatic
            fun mapList(it: List<Topic>): List<Topic> = p_2.a0(it)
        }
    }
}
