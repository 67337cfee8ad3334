/*
 * Lists the forum's top-level topics, opens a topic's comment screen, and opens
 * FeedbackMessageDialog for writing a new message. Topics from topicsLiveData fill one
 * TopicAdapter, which reports row actions back here. Between onResume and onPause it subscribes to
 * the shared feedbackSent flag. When that flag turns true, it scrolls to the top and clears the
 * flag. onPause disposes the subscription and starts the refresh timer, and onResume refreshes.
 */
package com.evlaria.babymonitor3g.ui.feedback

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.forum.Topic
import com.evlaria.babymonitor3g.data.model.forum.TopicJsonAdapter
import com.evlaria.babymonitor3g.ui.base.BaseFragment
import com.squareup.moshi.Moshi
import app.binding.FabListBinding
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import javax.inject.Inject
import app.intents.ActivityIntents
import app.util.RxTransformers
import app.data.firebase.observeData
import app.data.firebase.recordException
import app.data.firebase.toVisibility
import app.feedback.ForumTopicViewModel

class ForumFragment :
    BaseFragment<ForumTopicViewModel, FabListBinding>(false),
    TopicAdapter.TopicActionListener {

    private val adapter by lazy {
        createAdapter()
    }

    @Inject
    lateinit var moshi: Moshi

    /**
     * Starts out already disposed, so a dispose in onPause has nothing to release before the first
     * subscription.
     */
    private var subscription = Disposable.disposed()

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FabListBinding {
        return FabListBinding.inflate(inflater, container, false)
    }

    override fun onTopicOpened(topic: Topic) {
        // CommentsActivity takes the id from its own extra, so a topic without an id is recorded
        // as an error and not opened.
        if (topic.id == null) {
            java.lang.Exception("Topic is is null").recordException()
            return
        }

        // moshi is injected in onViewCreated, and only when a context is present there.
        val topicJson = TopicJsonAdapter(moshi).toJson(topic)

        // These keys must match the ones CommentsActivity reads: the JSON under TOPIC_EXTRA and
        // the id under TOPIC_ID.
        ActivityIntents.startActivity(
            requireActivity(),
            CommentsActivity::class.java,
            arrayOf<Pair<String, Any?>>("TOPIC_EXTRA" to topicJson, "TOPIC_ID" to topic.id),
        )
    }

    override fun onShare(topic: Topic) {
        viewModel.clearRoom(topic)
    }

    override fun onReply(topic: Topic) {
        // no-op
    }

    override fun onLikeChanged(liked: Boolean, topic: Topic) {
        viewModel.updateLike(liked, topic)
    }

    override fun onDelete(topic: Topic) {
        // Puts the topic's text on the clipboard. Nothing is copied when the fragment has no
        // context.
        val context = context
        val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val clip = ClipData.newPlainText("label", topic.text)
        clipboard?.setPrimaryClip(clip)
    }

    override fun onPause() {
        super.onPause()

        viewModel.startRefreshTimer()

        subscription.dispose()
    }

    override fun onResume() {
        super.onResume()

        viewModel.refresh()

        subscription = viewModel.shared.feedbackSent
            .asObservable()
            .filter(::isTrue)
            .compose(RxTransformers.applySchedulers())
            .subscribeBy(onNext = ::resetNewItemsFlag)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    )  {
        super.onViewCreated(view, savedInstanceState)

        val context = context
        // Without a context nothing below runs: no injection, no adapter, no parent id and no
        // observers.
        if (context != null) {
            val app = App.getApp(context.applicationContext)
            app.component.inject(this)

            binding.list.apply {
                layoutManager = LinearLayoutManager(context)
                this@ForumFragment.adapter?.let {
                    this@apply.adapter = it
                }
            }

            // This is the same ROOT/ parent id that FeedbackMessageDialog posts under.
            viewModel.setParentTopicId("ROOT/")

            binding.fab.setOnClickListener { sendButton ->
                onFeedbackClicked(sendButton)
            }

            viewModel.topicsLiveData.observeData(viewLifecycleOwner) {
                updateTopics(it)
            }

            viewModel.postingLiveData.observeData(viewLifecycleOwner) {
                setLoadingVisibility(it)
            }
        }
    }

    private fun resetNewItemsFlag(value: Boolean) {
        binding.list.smoothScrollToPosition(0)

        // Clearing the shared flag means one sent message causes one scroll to the top.
        viewModel.shared.feedbackSent.set(false)
    }

    private fun isTrue(value: Boolean): Boolean {
        return value
    }

    private fun onFeedbackClicked(view: View) {
        showFeedbackDialog()
    }

    private fun updateTopics(topics: List<Topic>) {
        adapter?.setItems(topics)
    }

    private fun setLoadingVisibility(visible: Boolean) {
        binding.progress.visibility = visible.toVisibility()
    }

    private fun showFeedbackDialog() {
        val supportFragmentManager = activity?.supportFragmentManager ?: return

        FeedbackMessageDialog().show(
            supportFragmentManager,
            FeedbackMessageDialog.getTagName(),
        )
    }

    /**
     * Returns null without a device id, and the list then stays without an adapter.
     */
    private fun createAdapter(): TopicAdapter? {
        // moderatorMode is read once, when the lazy adapter is first used in onViewCreated.
        val deviceId = viewModel.deviceId ?: return null

        return TopicAdapter(
            deviceId,
            this,
            moderator = viewModel.shared.moderatorMode.get(),
        )
    }
}
