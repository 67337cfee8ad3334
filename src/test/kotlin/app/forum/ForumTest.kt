/*
 * Runs the forum repositories against two test phones, each with its own database client and user.
 * The first test writes a topic as the author, likes and unlikes it as the reader, and adds a
 * comment, which is a topic whose parentId names the first. It also checks the per-user
 * new-comment flag the author sees and clears. The second test opens ForumFragment in a host
 * activity, taps the first listed topic and posts a comment from CommentsActivity. It then waits
 * until the database holds that comment under the topic.
 */
package app.forum

import androidx.appcompat.app.AppCompatActivity
import app.binding.FabListBinding
import app.binding.SearchFormBinding
import app.testing.Phone
import app.testing.await
import app.testing.waitFor
import app.util.MoshiHolder
import com.evlaria.babymonitor3g.data.model.forum.FireSpec
import com.evlaria.babymonitor3g.data.model.forum.Topic
import com.evlaria.babymonitor3g.ui.feedback.CommentsActivity
import com.evlaria.babymonitor3g.ui.feedback.ForumFragment
import com.google.firebase.FirebaseApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The feedback forum as ForumTopicViewModel drives it: a topic, a like from another user, a comment. */
@RunWith(RobolectricTestRunner::class)
class ForumTest {

    private val author = Phone("author")
    private val reader = Phone("reader")
    /**
     * Each phone reads and writes through its own repository, so checks through readerTopics show
     * what reaches the other user.
     */
    private val topics = FirebaseTopicRepository(author.database, MoshiHolder.moshi)
    private val readerTopics = FirebaseTopicRepository(reader.database, MoshiHolder.moshi)

    @Test
    fun aTopicGetsALikeAndACommentThatItsAuthorIsToldOf() {
        // addTopic yields the new topic's key untyped, so it is cast to String.
        val topicId = topics.addTopic(Topic(userId = author.userId, text = "question")).await() as String
        // single() also checks that the root holds exactly this one topic.
        val topic = topics.getTopics(FireSpec.getRoot()).firstOrError().await().single()
        assertEquals(topicId, topic.id)
        assertEquals("question", topic.text)

        val readerLikes = TopicLikeRepository(reader.database, reader.prefs, reader.session)
        readerLikes.setLike(true, topic).await()
        assertEquals(1, readerTopics.getTopics(FireSpec.getRoot()).firstOrError().await().single().like)
        // getLikeCount yields a boolean for the asking user: true for the reader who liked, false
        // for the author.
        assertTrue(readerLikes.getLikeCount(topicId).await())
        assertFalse(TopicLikeRepository(author.database, author.prefs, author.session).getLikeCount(topicId).await())

        // A comment is stored as a topic whose parentId is the commented topic's id.
        readerTopics.addTopic(Topic(parentId = topicId, userId = reader.userId, text = "answer")).await()
        CommentNotificationRepository(reader.database, reader.prefs, reader.session).setNewComment(topic).await()
        val comments = topics.getTopics(FireSpec(parentId = topicId)).firstOrError().await()
        assertEquals(listOf("answer"), comments.map { it.text })
        assertEquals(topicId, comments.single().parentId)

        val authorNotes = CommentNotificationRepository(author.database, author.prefs, author.session)
        // The author sees the flag the reader set until clearNewComment removes it.
        assertTrue(authorNotes.observeNewComments(topic).await())
        authorNotes.clearNewComment(topic).await()
        assertFalse(authorNotes.observeNewComments(topic).await())

        // Unliking brings the stored count back from 1 to 0.
        readerLikes.setLike(false, topic).await()
        assertEquals(0, topics.getTopics(FireSpec.getRoot()).firstOrError().await().single().like)
    }

    @Test
    fun aCommentOnATopicOpenedFromTheForumIsSavedUnderIt() {
        val topicId = topics.addTopic(Topic(userId = author.userId, text = "question")).await() as String
        // Reading userId waits for the default app's first session state, so the fragment starts
        // with a signed-in user.
        Phone(FirebaseApp.DEFAULT_APP_NAME).userId // the app signs in: the forum lists topics for a known user
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val forum = ForumFragment()
        // commitNow builds the fragment's view at once, so it can be bound on the next line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, forum).commitNow()
        val list = FabListBinding.bind(forum.requireView()).list
        // Waits because the list is filled by work done off the main thread.
        waitFor("the topic listed") { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        // The intent the item click started is used to launch CommentsActivity.
        val comments = Robolectric.buildActivity(CommentsActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val form = SearchFormBinding.bind(comments.supportFragmentManager.fragments.single().requireView())
        form.input.setText("answer")
        form.button.performClick()
        waitFor("the comment saved") { topics.getTopics(FireSpec(parentId = topicId)).firstOrError().await().isNotEmpty() }
        assertEquals(listOf("answer"), topics.getTopics(FireSpec(parentId = topicId)).firstOrError().await().map { it.text })
    }
}
