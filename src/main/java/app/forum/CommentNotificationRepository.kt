/*
 * Keeps a per-topic flag in the realtime database that tells a topic's author about new comments.
 * A commenter who is not the author sets the flag with setNewComment, and the author checks it
 * with observeNewComments and removes it with clearNewComment. Each public call first resolves the
 * current user id from the session repository and compares it with topic.userId. Only the matching
 * side touches the database; the other side completes, or answers false, with no database access.
 */
package app.forum

import app.data.firebase.observeValueOnce
import app.data.firebase.removeValueCompletable
import app.data.firebase.setValueCompletable
import app.sharing.SessionRepository
import app.settings.SharedPrefs as AppSettings
import com.google.firebase.database.FirebaseDatabase
import com.evlaria.babymonitor3g.data.model.forum.Topic
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

class CommentNotificationRepository(
    private val database: FirebaseDatabase,
    private val shared: AppSettings,
    private val auth: SessionRepository
) {

    fun observeNewComments(topic: Topic): Single<Boolean> {
        return auth.currentUserIdOrError().flatMap { ownCommentLiked(topic, it) }
    }

    private fun ownCommentLiked(topic: Topic, thisId: String) =
        if (topic.userId != thisId) {
            Single.just(false)
        } else {
            commentReference(topic).observeValueOnce().map { it.exists() }
        }

    fun clearNewComment(topic: Topic): Completable =
        auth.currentUserIdOrError().flatMapCompletable { flowIfAuthor(topic, it) }

    fun setNewComment(topic: Topic): Completable =
        auth.currentUserIdOrError().flatMapCompletable { flowIfNotAuthor(topic, it) }

    private fun flowIfAuthor(topic: Topic, thisId: String) =
        if (topic.userId != thisId) {
            Completable.complete()
        } else {
            commentReference(topic).removeValueCompletable()
        }

    private fun flowIfNotAuthor(topic: Topic, thisId: String) =
        if (topic.userId == thisId) {
            Completable.complete()
        } else {
            commentReference(topic).setValueCompletable(true)
        }

    /**
     * The path is keyed on the topic author's id, not the caller's, so the commenter who writes
     * the flag and the author who reads it reach the same node.
     */
    private fun commentReference(topic: Topic) =
        database.getReference("NEW_COMMENT//${topic.userId}/${topic.id}")
}
