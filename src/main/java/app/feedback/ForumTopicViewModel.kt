/*
 * Backs a forum screen that lists topics under a parent id and lets the user post, like, delete
 * and clear the room of topics. A caller must set the parent id first; otherwise getParentTopicId
 * reports an error and refresh and postComment do nothing. refresh loads the "ROOT/" list through
 * loadRootTopics, which merges child events into a map, adds like and unread flags, filters by
 * room and puts the device's own topics first. Any other parent goes through loadTopics, which
 * sorts oldest first. Lists go to topicsLiveData, postingLiveData tracks loading, and
 * startRefreshTimer and refresh share the timer in disposable.
 */
package app.feedback

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.data.firebase.ChildEvent
import app.data.firebase.ChildEventRemoved
import app.data.firebase.postResult
import com.evlaria.babymonitor3g.data.model.LiveEvent
import app.data.firebase.recordException
import app.forum.CommentNotificationRepository
import app.forum.FirebaseTopicRepository
import app.forum.TopicLikeRepository
import app.settings.SharedPrefs as AppSettings
import app.sharing.SessionRepository as AuthService
import app.util.RxTransformers
import app.util.withErrorHandling
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.forum.FireSpec
import com.evlaria.babymonitor3g.data.model.forum.Topic
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.kotlin.zipWith
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import remoteconfig.RemoteConfigManager

class ForumTopicViewModel(appContext: Application) : BaseViewModel(appContext) {

    @Inject
    lateinit var firebaseTopic: FirebaseTopicRepository

    @Inject
    lateinit var firebaseLike: TopicLikeRepository

    @Inject
    lateinit var firebaseNewComment: CommentNotificationRepository

    @Inject
    lateinit var shared: AppSettings

    @Inject
    lateinit var auth: AuthService

    @Inject
    lateinit var remoteConfig: RemoteConfigManager

    val topicsLiveData: MutableLiveData<List<Topic>> = MutableLiveData()
    val postingLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val emptyLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val alertLiveData: MutableLiveData<LiveEvent<Boolean>> = MutableLiveData()

    /**
     * Read once on first access and split on commas, so "a,b" gives ["a", "b"]; later changes to
     * remote config are not seen.
     */
    val allowedRoomIds: Array<String> by lazy {
        remoteConfig.howToCancelWords.split(",").toTypedArray()
    }
    /**
     * Read from auth once and cached. A null id is recorded as an exception and then stays null,
     * so every method that needs an id stays a no-op.
     */
    val deviceId: String? by lazy {
        auth.currentUserId.apply {
            if (this == null) {
                recordException(Exception("Device id is null"))
            }
        }
    }

    /**
     * If this is set, a successful post marks it unread through unwatchTopic, and
     * startRefreshTimer clears its new-comment flag.
     */
    var currentTopic: Topic? = null
    private var parentTopicId: String? = null

    /**
     * Holds the pending refresh timer. It starts disposed, so the first refresh call loads topics.
     */
    private var disposable = Disposable.disposed()

    init {
        // Injection runs in init so the lateinit fields are set before any lazy property or method
        // reads them.
        App.getApp(appContext).component.inject(this)
    }

    fun postComment(text: String, type: Topic.Type = Topic.Type.UNDEF) {
        deviceId ?: return
        val parent = getParentTopicId() ?: return
        // In moderator mode the topic is posted unread with an empty room id. Otherwise a blank roomId
        // or installId is stored as null.
        val topic = Topic(
            userId = deviceId!!,
            parentId = parent,
            text = text,
            isThisUnread = shared.moderatorMode.get(),
            type = type,
            userName = if(shared.installId.get().isNotBlank()) shared.installId.get() else null,
            roomId = if (shared.moderatorMode.get()) {
                ""
            } else if (shared.roomId.get().isNotBlank()) {
                shared.roomId.get()
            } else {
                null
            }
        )
        // On success, topicChildOfRoot is true for any parent other than "ROOT/", and it is logged
        // as a comment. Only a root-level post also sets pipEnabled and feedbackSent and fires the
        // one-shot alert.
        disposables += firebaseTopic.addTopic(topic)
            .compose(RxTransformers.applySingleSchedule())
            .subscribeBy(onError =
            ::handlePostError, onSuccess = {
                currentTopic?.let {
                    unwatchTopic(it)
                }
                val topicChildOfRoot = parent != "ROOT/"
                logFeedbackEvent(isComment = topicChildOfRoot)
                shared.onboardingDone.set(true)
                if (!topicChildOfRoot) {
                    shared.pipEnabled.set(true)
                    alertLiveData.postResult(true)
                    shared.feedbackSent.set(true)
                }
            })
    }

    /**
     * Topics owned by this device are skipped; for any other topic the new-comment flag is set.
     */
    private fun unwatchTopic(topic: Topic) {
        if (topic.userId == deviceId) return
        disposables += topic.unreadTopic()
    }

    private fun watchTopic(topic: Topic) {
        disposables += firebaseNewComment.clearNewComment(topic)
            .withErrorHandling()
    }

    /**
     * Changes the topic in place and returns the same object: first is the liked flag and second
     * the unread flag.
     */
    private fun Topic.applyLikeState(pair: Pair<Boolean, Boolean>) =
        this.apply {
            isThisLiked = pair.first
            isThisUnread = pair.second
        }

    private fun Topic.unreadTopic() =
        firebaseNewComment.setNewComment(this)
            .withErrorHandling()

    /**
     * scan starts from an empty map and emits that seed first, so observers get an empty list
     * before any event arrives. Each later event adds, replaces or removes one entry.
     */
    private fun loadRootTopics(parent: String) {

        disposables += firebaseTopic.getTopicsSingle(FireSpec(parentId = parent))
            .doOnSubscribe {
                postingLiveData.postValue(true)
            }
            .doOnNext {
                postingLiveData.postValue(false)
            }
            .flatMapSingle(this::loadTopicEvent)
            .scan(emptyMap<String, Topic>()) {a, b -> a.mergeTopicMap(b) }
            .map {
                it.topicValuesList()
            }
            .map {
                val result = ArrayList<Topic>()
                // Moderator mode shows every topic. Otherwise only topics with no room or the current
                // room are kept.
                if (shared.moderatorMode.get()) {
                    result.addAll(it)
                } else {
                    it.forEach { topic ->
                        if (topic.roomId.isNullOrEmpty() || topic.roomId == shared.roomId.get()) {
                            result.add(topic)
                        }
                    }
                }
                result
            }
            .compose(RxTransformers.applyFlowable())
            .subscribeBy(onError = ::handleRootLoadError, onNext = {
                topicsLiveData.value = it
            })
    }

    /**
     * A child event whose data is not a Topic, or whose id is null, throws here, and that error
     * ends the whole root stream in handleRootLoadError.
     */
    private fun loadTopicEvent(event: ChildEvent): Single<Pair<String, Topic?>> {
        val id: String = (event.data as Topic).id
            ?: throw Exception("wrong topic:" + event.data)

        val topic = event.data as Topic
        return if (event is ChildEventRemoved) {
            Single.just(id to null)
        } else {
            // The pair from zipping the like lookup with the new-comment lookup becomes the liked
            // and unread flags.
            firebaseLike.getLikeCount(id)
                .zipWith(firebaseNewComment.observeNewComments(topic))
                .map { topic.applyLikeState(it) }
                .map { id to topic }
        }
    }

    // A removed topic (null value) drops its id from the map, otherwise the entry is replaced
    private fun Map<String, Topic>.mergeTopicMap(pair: Pair<String, Topic?>) =
        pair.second?.let {
            this + (pair.first to it)
        } ?: this - pair.first

    private fun Map<String, Topic>.topicValuesList() =
        this.values.toList().partitionByOwner()

    // Own topics first, each group newest first
    private fun List<Topic>.partitionByOwner(): List<Topic> = this.foldIndexed(ArrayList<Topic>(), {index, acc, topic ->
        if(topic.userId == deviceId)
            acc.add(topic)
        acc
    }).sortedWith(MyDescComparator()) + this.filterNot {
                    it.userId == deviceId
                }.sortedWith(DescComparator())

    /**
     * compare(a = 5, b = 9) returns compareValues(9, 5), which is positive, so the topic with
     * timestamp 9 comes first.
     */
    private class MyDescComparator: Comparator<Topic> {

        override fun compare(a: Topic, b: Topic): Int {
            return compareValues(b.getTimeStampLong(), a.getTimeStampLong())
        }

    }

    private class DescComparator: Comparator<Topic> {

        override fun compare(a: Topic, b: Topic): Int {
            return compareValues(b.getTimeStampLong(), a.getTimeStampLong())
        }

    }

    /**
     * Oldest first, used only by loadTopics for non-root parents.
     */
    private class TimestampAscComparator: Comparator<Topic> {

        override fun compare(a: Topic, b: Topic): Int {
            return compareValues(a.getTimeStampLong(), b.getTimeStampLong())
        }

    }

    fun deleteTopic(topic: Topic) {
        // Moderator mode may delete any topic. Otherwise only this device's own topics are deleted,
        // and other calls do nothing. The steps run in order, and a failure stops the later ones.
        if (shared.moderatorMode.get()) {
            disposables += firebaseTopic.removeTopic(topic)
                .andThen(firebaseLike.deleteTopicLikes(topic))
                .andThen(firebaseNewComment.clearNewComment(topic))
                .compose(RxTransformers.applyCompletable())
                .subscribeBy(onError = ::handleDeleteError)
        } else if(deviceId != null && topic.userId == deviceId){
            disposables += firebaseTopic.removeTopic(topic)
                .andThen(firebaseLike.deleteTopicLikes(topic))
                .andThen(firebaseNewComment.clearNewComment(topic))
                .compose(RxTransformers.applyCompletable())
                .subscribeBy(onError = ::handleLikeError)
        }
    }

    /**
     * When the remote-config delay passes, every subscription in disposables is cleared, which
     * stops the topic listeners. The timer itself is kept outside disposables, so that clear does
     * not cancel it.
     */
    fun startRefreshTimer() {
        disposable = Single.timer(remoteConfig.pauseListenerDisposeDelaySec, TimeUnit.SECONDS)
            .compose(RxTransformers.applySingleSchedule())
            .subscribeBy(onSuccess = {
                disposables.clear()
            })
        currentTopic?.let { watchTopic(it) }
    }

    /**
     * If the timer is still pending, the listeners are still live, so the timer is cancelled and
     * nothing is reloaded. A refresh after the timer has fired resubscribes from scratch.
     */
    fun refresh() {
        if (!disposable.isDisposed) {
            disposable.dispose()
            return
        }
        getParentTopicId()?.let {
            if (it == "ROOT/") {
                loadRootTopics(it)
            } else {
                loadTopics(it)
            }
        }
    }

    private fun loadTopics(parent: String) {
        // The first emission turns the loading flag off. An empty list also sets emptyLiveData to
        // true, and a later non-empty list sets it back to false.
        disposables += firebaseTopic.getTopics(FireSpec(parentId = parent))
            .doOnSubscribe {
                postingLiveData.postValue(true)
            }
            .doOnNext {
                postingLiveData.postValue(false)
            }
            .doOnNext {
                emptyLiveData.postValue(it.isEmpty())
            }
            .map { sortByTimestamp(it) }
            .compose(RxTransformers.applyFlowable())
            .subscribeBy(onError = ::handleTopicsError, onNext = {
                topicsLiveData.value = it
            })
    }

    private fun sortByTimestamp(topics: List<Topic>) = topics.sortedWith(TimestampAscComparator())

    /**
     * The matching topic already in topicsLiveData is changed directly and no new value is posted.
     * The UI shows the change only when it next reads the list.
     */
    fun updateLike(like: Boolean, topic: Topic) {
        if (topic.id == null) {
            recordException(Exception("Topic is is null"))
            return
        }
        topicsLiveData.value?.firstOrNull {
            it.id == topic.id
        }?.isThisLiked = like
        disposables += firebaseLike.setLike(like, topic)
            .compose(RxTransformers.applyCompletable())
            .subscribeBy(onError = ::handleUpdateError)
    }

    fun clearRoom(topic: Topic) {
        if (topic.id == null) {
            recordException(Exception("Topic is is null"))
            return
        }
        topicsLiveData.value?.firstOrNull {
            it.id == topic.id
        }?.roomId = ""
        // The same object in topicsLiveData gets roomId "" before the remote write sets field "r"
        // to "". Because of that, the root filter shows the topic in every room.
        disposables += firebaseTopic.updateTopic(topic, hashMapOf("r" to ""))
            .compose(RxTransformers.applyCompletable())
            .subscribeBy(onError = ::handleCommentError)
    }

    /**
     * All the handle*Error methods only record the throwable. Nothing is shown to the user, and
     * postingLiveData is not reset on failure.
     */
    private fun handlePostError(it: Throwable) {
        recordException(it)
    }

    private fun handleTopicsError(it: Throwable) {
        recordException(it)
    }

    private fun handleDeleteError(it: Throwable) {
        recordException(it)
    }

    private fun handleRootLoadError(it: Throwable) {
        recordException(it)
    }

    private fun handleCommentError(it: Throwable) {
        recordException(it)
    }

    private fun handleLikeError(it: Throwable) {
        recordException(it)
    }

    private fun handleUpdateError(it: Throwable) {
        recordException(it)
    }

    /**
     * is_comment is sent as the string "true" or "false", not as a boolean parameter.
     */
    private fun logFeedbackEvent(isComment: Boolean) {
        Firebase.analytics.logEvent("feedback_message") {
            param("is_comment", isComment.toString())
        }
    }

    /**
     * The error is reported on every call while the id is unset, not just the first one.
     */
    fun getParentTopicId(): String? {
        if(parentTopicId == null) {
            handleError(Exception("Parent Topic is null"))
        }
        return parentTopicId
    }

    fun setParentTopicId(topicId: String?) {
        // A null id is reported and ignored, so any earlier parent id stays in use.
        if(topicId == null) {
            handleError(Exception("Parent Topic is null"))
            return
        }
        parentTopicId = topicId
    }

    override fun onCleared() {
        // The refresh timer is not in disposables, so it has to be disposed here on its own before
        // the base cleanup.
        disposable.dispose()
        super.onCleared()
    }

    companion object

}
