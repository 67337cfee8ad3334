/*
 * Opens the comment thread for one forum topic. It decodes the topic passed as JSON in the
 * launching intent and stores the topic and its id in an activity-scoped ForumTopicViewModel. It
 * then adds CommentsFragment to the container. When no topic can be decoded, it records an
 * exception, shows a toast and closes.
 */
package com.evlaria.babymonitor3g.ui.feedback

import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import app.base.BaseActivity
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.forum.TopicJsonAdapter
import com.squareup.moshi.Moshi
import app.binding.ContainerBinding
import javax.inject.Inject
import app.res.ResourceIds
import res.ViewIds
import app.data.firebase.recordException
import app.feedback.ForumTopicViewModel

class CommentsActivity : BaseActivity() {

    companion object

    val viewModel by lazy {
        createViewModel(this)
    }

    @Inject
    lateinit var moshi: Moshi

    private lateinit var binding: ContainerBinding

    override val containerId: Int
        get() = ViewIds.fragmentContainer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ContainerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val app = App.getApp(applicationContext)
        // Injection has to run before the extras are read, because decoding uses the injected
        // moshi.
        app.component.inject(this)

        val topicJson = intent?.getStringExtra("TOPIC_EXTRA")
        val topic = topicJson?.let {
            // The id comes from the separate TOPIC_ID extra and overwrites whatever the decoded
            // topic held, so a missing TOPIC_ID leaves it null.
            TopicJsonAdapter(moshi).fromJson(it)?.apply { id = intent.getStringExtra("TOPIC_ID") }
        }

        if (topic == null) {
            java.lang.Exception("Topic is null").recordException()

            Toast.makeText(this, ResourceIds.topicNotFound, Toast.LENGTH_LONG).show()

            finish()
        } else {
            // set parent topic
            viewModel.setParentTopicId(topic.id)
            // CommentsFragment reads currentTopic when its view is created, so this is set before
            // the fragment is added.
            viewModel.currentTopic = topic

            // add fragment
            addFragment(CommentsFragment())
        }
    }

    private fun createViewModel(activity: CommentsActivity): ForumTopicViewModel {
        return ViewModelProvider(activity)
            .get(ForumTopicViewModel::class.java)
    }
}
