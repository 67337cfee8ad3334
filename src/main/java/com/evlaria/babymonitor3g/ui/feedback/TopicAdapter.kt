/*
 * Binds forum topics into list rows and sends each row's button clicks to an optional
 * TopicActionListener. The constructor flags apply to every row: thisId marks the viewer's own
 * topics, compact hides the like button, locked turns off unread bolding and own-topic colouring,
 * and moderator shows the reply, share and delete buttons. bind sets every view from the Topic on
 * each call. The click handlers also change the Topic itself (unread flag, like flag and count)
 * and restyle the row right away, so a later rebind shows the same state.
 */
package com.evlaria.babymonitor3g.ui.feedback

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.base.BindingListAdapter
import app.binding.TopicItemBinding
import res.ColorRes
import res.PluralRes
import app.res.ResourceIds
import app.data.firebase.formatDate
import app.data.firebase.formatTime
import app.data.firebase.toVisibility

import com.evlaria.babymonitor3g.data.model.forum.Topic
import com.evlaria.babymonitor3g.ui.widget.CheckableButton

import app.ui.extensions.setViewBackgroundColorRes
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class TopicAdapter constructor(
        val thisId: String,
        val listener: TopicActionListener? = null,
        val compact: Boolean = false,
        val locked: Boolean = false,
        val moderator: Boolean = false
) : BindingListAdapter<Topic,TopicItemBinding>() {

    override fun createViewHolder(binding: TopicItemBinding): TopicViewHolder {
        return TopicViewHolder(binding)
    }

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup): TopicItemBinding {
        return TopicItemBinding.inflate(inflater,parent,false)
    }

    /**
     * Row actions for the host screen. A null listener means every click below does nothing except
     * the local restyling, and onLikeChanged receives the checked state after the toggle.
     */
    interface TopicActionListener {
        fun onTopicOpened(topic: Topic)
        fun onShare(topic: Topic)
        fun onReply(topic: Topic)
        fun onLikeChanged(liked: Boolean, topic: Topic)
        fun onDelete(topic: Topic)
    }

    inner class TopicViewHolder(binding: TopicItemBinding) : BindingViewHolder(binding) {

        override fun bind(dataItem: Topic, position: Int) {
            binding.tvText.text = dataItem.text
            setUnreadStyle(dataItem.isThisUnread)

            binding.tvTime.text = formatTimestamp(dataItem.getTimeStampLong())
            binding.developerBadge.visibility = (dataItem.isDeveloper == true).toVisibility()

            dataItem.userName?.let {
                binding.tvUserName.text = it
            }
            // The name is only written when it is non-null, but visibility uses isNullOrEmpty, so
            // an empty name hides the view too.
            binding.tvUserName.visibility = (!dataItem.userName.isNullOrEmpty()).toVisibility()
            binding.btnLike.text = formatLikeCount(dataItem.like)
            binding.btnLike.isChecked = dataItem.isThisLiked
            binding.btnLike.setOnClickListener{ view -> onLikeClicked(this@TopicAdapter, dataItem, this@TopicViewHolder, view) }

            binding.ivType.setImageResource(dataItem.type.drawableId)
            binding.root.setOnClickListener{ view -> onTopicClicked(this@TopicAdapter, dataItem, this@TopicViewHolder, view) }

            // Compact and locked only clear views here. This branch never restores them.
            if (compact) {
                binding.cardTopic.foreground = null
                binding.btnLike.visibility = View.GONE
            }

            if (locked) {
                binding.cardTopic.foreground = null
            }

            // && binds tighter than ||, so moderators always get reply. Anyone else gets it only
            // as the topic's author in a locked or compact list. For example, an author who is not
            // a moderator, with compact=false and locked=false, gets false.
            val canCreateReply = moderator || dataItem.userId == thisId && (locked || compact)
            binding.btnReply.visibility = canCreateReply.toVisibility()
            binding.btnReply.setOnClickListener{ view -> onReplyClicked(this@TopicAdapter, dataItem, view) }

            val showShare = moderator && dataItem.roomId != ""
            binding.btnShare.visibility = showShare.toVisibility()
            binding.btnShare.setOnClickListener{ view -> onShareClicked(this@TopicAdapter, dataItem, view) }

            binding.btnDelete.visibility = moderator.toVisibility()
            binding.btnDelete.setOnClickListener{ view -> onDeleteClicked(this@TopicAdapter, dataItem, view) }

            // When getMark returns null the label is hidden explicitly, so a reused row does not
            // keep a previous topic's mark.
            dataItem.getMark()?.let {
                binding.tvMark.visibility = View.VISIBLE
                binding.tvMark.text = getString(it.stringRes)
                binding.tvMark.setViewBackgroundColorRes(it.colorId)
            } ?: run {
                binding.tvMark.visibility = View.GONE
            }

            // The own-topic colour needs both authorship and an unlocked adapter. Every other case
            // takes the plain background.
            if (dataItem.userId == thisId && !locked) {
                binding.cardTopic.setViewBackgroundColorRes(ColorRes.ownTopicBackground)
            } else {
                binding.cardTopic.setViewBackgroundColorRes(ColorRes.topicBackground)
            }
        }


        /**
         * The button's check is flipped by hand, and the new state is passed both to the listener
         * and to updateLike, so the count and the checkmark change together. Clicks from a view
         * that is not a CheckableButton are ignored.
         */
        private fun onLikeClicked(adapter: TopicAdapter, topic: Topic, holder: TopicViewHolder, view: View) {
            if (view is CheckableButton) {
                val checkbox = view
                checkbox.isChecked = !checkbox.isChecked
                adapter.listener?.onLikeChanged(checkbox.isChecked, topic)
                holder.updateLike(checkbox.isChecked, topic)
            }
        }

        /**
         * The listener is told first. Then the Topic's unread flag is cleared so the row loses
         * bold text now and stays plain on a later bind.
         */
        private fun onTopicClicked(adapter: TopicAdapter, topic: Topic, holder: TopicViewHolder, view: View) {
            adapter.listener?.onTopicOpened(topic)
            if (topic.isThisUnread) {
                topic.isThisUnread = false
                holder.setUnreadStyle(topic.isThisUnread)
            }
        }

        private fun onReplyClicked(adapter: TopicAdapter, topic: Topic, view: View) {
            adapter.listener?.onReply(topic)
        }

        private fun onShareClicked(adapter: TopicAdapter, topic: Topic, view: View) {
            adapter.listener?.onShare(topic)
        }

        private fun onDeleteClicked(adapter: TopicAdapter, topic: Topic, view: View) {
            adapter.listener?.onDelete(topic)
        }

        /**
         * Compares calendar dates in the device's default time zone. A timestamp from earlier
         * today gets the todayAt string with only the time, and one from yesterday gets
         * formatDate's output.
         */
        private fun formatTimestamp(timestamp: Long): String {
            val localTimestamp = DateTime(timestamp, DateTimeZone.getDefault())
            // same day as now: show the time only
            return if (localTimestamp.toLocalDate() == DateTime.now().toLocalDate()) {
                binding.root.resources.getString(ResourceIds.todayAt, formatTime(timestamp))
            } else {
                formatDate(timestamp)
            }
        }

        /**
         * Zero likes uses a dedicated string rather than the plural resource.
         */
        private fun formatLikeCount(like: Int): String {
            return if (like == 0) getString(ResourceIds.noLikes)
            else getQuantityString(PluralRes.likes, like)
        }

        /**
         * Locked lists never show bold text, even for unread topics.
         */
        private fun setUnreadStyle(isThisUnread: Boolean) {
            val typeface = if (isThisUnread && !locked) {
                Typeface.DEFAULT_BOLD
            } else {
                Typeface.DEFAULT
            }
            binding.tvText.typeface = typeface
        }

        /**
         * Changes the count locally without waiting for a server. Liking at 3 gives 4, and
         * unliking at 0 would give -1, which is clamped back to 0.
         */
        private fun updateLike(liked: Boolean, topic: Topic) {
            topic.isThisLiked = liked
            topic.like = if (liked) topic.like + 1 else topic.like - 1
            if (topic.like < 0) {
                topic.like = 0
            }
            binding.btnLike.text = formatLikeCount(topic.like)
        }

    }
}
