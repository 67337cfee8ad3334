package app.forum

import app.testing.Phone
import app.testing.await
import app.util.MoshiHolder
import com.evlaria.babymonitor3g.data.model.forum.FireSpec
import com.evlaria.babymonitor3g.data.model.forum.Topic
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The feedback forum as ForumTopicViewModel drives it: a topic, a like from another user, a comment. */
@RunWith(RobolectricTestRunner::class)
class ForumTest {

    private val author = Phone("author")
    private val reader = Phone("reader")
    private val topics = FirebaseTopicRepository(author.database, MoshiHolder.moshi)
    private val readerTopics = FirebaseTopicRepository(reader.database, MoshiHolder.moshi)

    @Test
    fun aTopicGetsALikeAndACommentThatItsAuthorIsToldOf() {
        val topicId = topics.addTopic(Topic(userId = author.userId, text = "question")).await() as String
        val topic = topics.getTopics(FireSpec.getRoot()).firstOrError().await().single()
        assertEquals(topicId, topic.id)
        assertEquals("question", topic.text)

        val readerLikes = TopicLikeRepository(reader.database, reader.prefs, reader.session)
        readerLikes.setLike(true, topic).await()
        assertEquals(1, readerTopics.getTopics(FireSpec.getRoot()).firstOrError().await().single().like)
        assertTrue(readerLikes.getLikeCount(topicId).await())
        assertFalse(TopicLikeRepository(author.database, author.prefs, author.session).getLikeCount(topicId).await())

        readerTopics.addTopic(Topic(parentId = topicId, userId = reader.userId, text = "answer")).await()
        CommentNotificationRepository(reader.database, reader.prefs, reader.session).setNewComment(topic).await()
        val comments = topics.getTopics(FireSpec(parentId = topicId)).firstOrError().await()
        assertEquals(listOf("answer"), comments.map { it.text })
        assertEquals(topicId, comments.single().parentId)

        val authorNotes = CommentNotificationRepository(author.database, author.prefs, author.session)
        assertTrue(authorNotes.observeNewComments(topic).await())
        authorNotes.clearNewComment(topic).await()
        assertFalse(authorNotes.observeNewComments(topic).await())

        readerLikes.setLike(false, topic).await()
        assertEquals(0, topics.getTopics(FireSpec.getRoot()).firstOrError().await().single().like)
    }
}
