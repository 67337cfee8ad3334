/*
 * Shows one forum topic above its comments and lets the user post a new comment. The topic comes
 * from the view model's currentTopic into a compact adapter in listOne. Meanwhile topicsLiveData
 * fills a locked adapter in listTwo, and the posting and empty states drive the progress view and
 * layoutTwo. Both adapters use this fragment as their action listener, so the callbacks below
 * serve the topic row and the comment rows alike.
 */
package com.evlaria.babymonitor3g.ui.feedback

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.evlaria.babymonitor3g.data.model.forum.Topic
import com.evlaria.babymonitor3g.ui.base.BaseFragment
import app.binding.SearchFormBinding
import app.ui.extensions.inputMethodManager
import app.res.ResourceIds
import app.data.firebase.observeData
import app.data.firebase.toVisibility
import app.feedback.ForumTopicViewModel

class CommentsFragment : BaseFragment<ForumTopicViewModel, SearchFormBinding>(true), TopicAdapter.TopicActionListener {

    private val topicAdapter by lazy {
        createTopicAdapter()
    }

    private val commentsAdapter by lazy {
        createCommentsAdapter()
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): SearchFormBinding {
        return SearchFormBinding.inflate(inflater, container, false)
    }

    override fun onTopicOpened(topic: Topic) {
        // no-op
    }

    override fun onShare(topic: Topic) {
        viewModel.clearRoom(topic)
    }

    override fun onReply(topic: Topic) {
        // Only the parent topic asks for confirmation, and confirming it also closes the activity.
        // Any other item is deleted at once.
        if (topic.id == viewModel.getParentTopicId()) {
            // confirm deletion
            showConfirmationDialog(
                message = getString(ResourceIds.deleteTopicConfirmation),
                onConfirm = { onDeleteConfirmed(topic) },
                onCancel = { doNothing() },
            )
        } else {
            // delete topic
            viewModel.deleteTopic(topic)
        }
    }

    override fun onLikeChanged(liked: Boolean, topic: Topic) {
        viewModel.updateLike(liked, topic)
    }

    override fun onDelete(topic: Topic) {
        // Copies the topic's text to the clipboard as plain text. With no context the clipboard is
        // null and nothing is copied.
        val context = context
        val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val clip = ClipData.newPlainText("label", topic.text)
        clipboard?.setPrimaryClip(clip)
    }

    override fun onPause() {
        super.onPause()

        viewModel.startRefreshTimer()
    }

    override fun onResume() {
        super.onResume()

        viewModel.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // add adapter
        binding.listTwo.apply {
            layoutManager = LinearLayoutManager(this@CommentsFragment.context)
            // The adapter is null when the view model has no device id, and the list then stays
            // without an adapter.
            commentsAdapter?.let {
                adapter = it
            }
        }

        binding.listOne.apply {
            layoutManager = LinearLayoutManager(this@CommentsFragment.context)
            topicAdapter?.let {
                adapter = it
            }
        }

        binding.button.setOnClickListener { sendButton ->
            onSendClicked(view, sendButton)
        }

        binding.input.setOnFocusChangeListener { focusedView, b ->
            onCommentFocusChanged(focusedView, b)
        }

        // CommentsActivity sets currentTopic before adding this fragment, so the top list holds
        // just that one topic.
        viewModel.currentTopic?.let {
            topicAdapter?.setItems(listOf(it))
        }

        viewModel.topicsLiveData.observeData(viewLifecycleOwner) {
            updateComments(it)
        }

        viewModel.postingLiveData.observeData(viewLifecycleOwner) {
            setLoadingVisibility(it)
        }

        // A true value from emptyLiveData shows layoutTwo.
        viewModel.emptyLiveData.observeData(viewLifecycleOwner) {
            setProgressVisibility(it)
        }
    }

    private fun updateComments(comments: List<Topic>) {
        commentsAdapter?.setItems(comments)
    }

    private fun setLoadingVisibility(visible: Boolean) {
        binding.progress.visibility = visible.toVisibility()
    }

    private fun setProgressVisibility(visible: Boolean) {
        binding.layoutTwo.visibility = visible.toVisibility()
    }

    private fun onSendClicked(view: View, button: View) {
        val text = binding.input.text
        // Blank input, such as only spaces, shows an error on the field and posts nothing.
        if ((text == null) || text.isBlank()) {
            binding.input.error =
                getString(ResourceIds.emptyMessageError)
            return
        }

        // The text is read here, before the field is cleared below.
        viewModel.postComment(binding.input.text.toString(), Topic.Type.COMMENT)

        binding.input.setText("")

        val context = context
        if (context != null) {
            val imm = context.inputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }

        binding.layoutOne.visibility = View.VISIBLE
        binding.listTwo.visibility = View.VISIBLE

        // The comments list scrolls to its last item after posting. With an empty adapter there is
        // no position to scroll to, so this step is skipped.
        val adapter = commentsAdapter
        if ((adapter != null)
            && (adapter.itemCount != 0)
        ) {
            binding.listTwo.smoothScrollToPosition(adapter.itemCount - 1)
        }
    }

    /**
     * While the input has focus, layoutTwo, layoutOne and the comments list are hidden. On losing
     * focus only layoutTwo returns; layoutOne and listTwo come back after a send.
     */
    private fun onCommentFocusChanged(view: View, isFocused: Boolean) {
        binding.layoutTwo.visibility = (!isFocused).toVisibility()
        binding.layoutOne.visibility = View.GONE
        binding.listTwo.visibility = View.GONE
    }

    /**
     * Returns null without a device id.
     */
    private fun createTopicAdapter(): TopicAdapter? {
        // moderatorMode is read once, when the lazy adapter is first created.
        val deviceId = viewModel.deviceId ?: return null

        return TopicAdapter(
            deviceId,
            this,
            compact = true,
            moderator = viewModel.shared.moderatorMode.get(),
        )
    }

    /**
     * Built like the topic adapter, but locked instead of compact, for the comment rows.
     */
    private fun createCommentsAdapter(): TopicAdapter? {
        val deviceId = viewModel.deviceId ?: return null

        return TopicAdapter(
            deviceId,
            this,
            locked = true,
            moderator = viewModel.shared.moderatorMode.get(),
        )
    }

    /**
     * Runs only after the user confirms deleting the parent topic, and then closes the activity.
     */
    private fun onDeleteConfirmed(topic: Topic) {
        viewModel.deleteTopic(topic)

        activity?.finish()
    }

    private fun doNothing() {
        // - Do nothing.
    }
}
