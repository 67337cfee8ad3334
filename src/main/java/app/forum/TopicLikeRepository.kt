/*
 * Records each user's like on forum topics and keeps a like counter on the topic node in step.
 * setLike first writes or removes the caller's own entry under the topic's LIKES node. Only after
 * that write finishes does it run a transaction that moves the topic's counter by one.
 * getLikeCount reports whether the caller's entry exists, and deleteTopicLikes removes the whole
 * LIKES node for a topic. Every per-user path is built from the session's current user id.
 */
package app.forum

import app.data.firebase.observeValueOnce
import app.data.firebase.removeValueCompletable
import app.data.firebase.setValueCompletable
import app.sharing.SessionRepository
import app.settings.SharedPrefs as AppSettings
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.MutableData
import com.google.firebase.database.Transaction
import com.evlaria.babymonitor3g.data.exceptions.UserNotAuthException
import com.evlaria.babymonitor3g.data.model.forum.Topic
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.Single

class TopicLikeRepository(
    private val database: FirebaseDatabase,
    private val shared: AppSettings,
    private val auth: SessionRepository
) {

    fun getLikeCount(topicId: String?): Single<Boolean> {
        if (topicId == null) return Single.error(Exception("Topic is is null"))
        return loadLikes(topicId)
            .flatMap { it.observeValueOnce() }
            .map { it.exists() }
    }

    fun deleteTopicLikes(topic: Topic): Completable {
        val topicId = topic.id ?: return Completable.error(Exception("Topic id is null"))
        return likeReference(topicId)
            .removeValueCompletable()
    }

    fun setLike(like: Boolean, topic: Topic): Completable {
        val topicId = topic.id ?: return Completable.error(Exception("Topic is is null"))
        return loadLikes(topicId)
            .flatMapCompletable { setLikeValue(like, it) }
            .andThen(transactionLike(topicLikeReference(topicId, topic.parentId), like))
    }

    /**
     * Resolves the current user id and turns it into the caller's own like reference. If the id is
     * empty, requireUserId throws inside doOnSuccess, so the Single fails with
     * UserNotAuthException and no path is built.
     */
    private fun loadLikes(topicId: String): Single<DatabaseReference> = auth.currentUserIdOrError()
        .doOnSuccess {
            requireUserId(it)
        }
        .map {
            likeReference(topicId, it)
        }

    private fun requireUserId(userId: String) {
        if (userId.isEmpty()) throw UserNotAuthException()
    }

    private fun likeReference(topicId: String): DatabaseReference =
        database.getReference("/LIKES//$topicId")

    private fun likeReference(topicId: String, thisId: String): DatabaseReference =
        database.getReference("/LIKES//$topicId/$thisId")

    private fun topicLikeReference(topicId: String, parentId: String?): DatabaseReference =
        database.getReference("/TOPICS//$parentId/$topicId/like")

    /**
     * When like is true, a marker value is stored under the user's entry. When it is false, the
     * entry is removed, so an unliked topic has no node and exists() in getLikeCount reads false.
     */
    private fun setLikeValue(like: Boolean, reference: DatabaseReference): CompletableSource =
        if (like) {
            reference.setValueCompletable(true)
        } else {
            reference.removeValueCompletable()
        }

    /**
     * Completable.create passes the emitter to the handler, so the returned Completable terminates
     * only from the handler's onComplete callback.
     */
    private fun transactionLike(
        reference: DatabaseReference,
        like: Boolean
    ) = Completable.create { emitter ->
        reference.runTransaction(LikeTransactionHandler(like, emitter))
    }

    class LikeTransactionHandler(
        private val like: Boolean,
        private val emitter: CompletableEmitter,
    ) : Transaction.Handler {

        override fun onComplete(
            error: DatabaseError?,
            committed: Boolean,
            snapshot: DataSnapshot?
        ) {
            if ( error != null) { emitter.onError(error.toException());return }
            if (committed) emitter.onComplete()
        }

        /**
         * The handler may be called more than once with the current stored value. A stored count
         * moves by one and is clamped at zero: 4 with like=true becomes 5, and 0 with like=false
         * stays 0. When no Long is stored, the data is committed as it is.
         */
        override fun doTransaction(mutableData: MutableData): Transaction.Result {
            mutableData.getValue(Long::class.java)?.let {
                var count = if (like) it + 1 else it - 1
                if (count < 0) count = 0
                mutableData.value = count
            } ?: return Transaction.success(mutableData)
            return Transaction.success(mutableData)
        }
    }
}
