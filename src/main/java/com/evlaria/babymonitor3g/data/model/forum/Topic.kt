/*
 * Models one forum post for Moshi JSON, with most fields stored under short keys. Transient fields
 * stay out of the JSON: id, parentId and the unread and liked flags. A new topic carries the
 * Firebase server-timestamp placeholder, and getTimeStampLong reads it back as a number. Type and
 * Mark supply the label, icon and colour resources, and the mark is stored by name in markStr.
 */
package com.evlaria.babymonitor3g.data.model.forum

import com.google.firebase.database.Exclude
import com.google.firebase.database.ServerValue
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.data.firebase.recordException
import com.evlaria.babymonitor3g.R
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.Identifiable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Topic(
	@Transient
	override var id: String? = null,
	@Transient
	var parentId: String = "ROOT/",
	@Json(name = "u")
	val userId: String? = null,
	@Json(name = "n")
	val userName: String? = null,
	var text: String = "",
	@Json(name = "d")
	var isDeleted: Boolean? = null,
	@Json(name = "h")
	var isHided: Boolean? = null,
	@Json(name = "isDev")
	var isDeveloper: Boolean? = null,
	@Json(name = "l")
	var fileLink: String? = null,
	@Json(name = "i")
	var imageLink: String? = null,
	@Json(name = "type")
	var type: Type = Type.UNDEF,
	@Json(name = "a")
	val appVer: String = "2.205",
	@Json(name = "m")
	val model: String = App.getDeviceModel(),
	@Json(name = "t")
	var timeStamp: Any = ServerValue.TIMESTAMP,
	@Json(name = "mark")
	var markStr: String? = null,
	@Json(name = "r")
	var roomId: String? = null,
	@Transient
	var isThisUnread: Boolean = false,
	var like: Int = 0,
	@Transient
	var isThisLiked: Boolean = false,
): Identifiable {

	/**
	 * Each type gives a label string and an icon, and UNDEF uses the generic topic icon.
	 */
	enum class Type(@StringRes val stringRes: Int, @DrawableRes val drawableId: Int = R.drawable.ic_baseline_topic_24) {
		UNDEF(R.string.forum_topic_type_undefined),
		BUG(R.string.forum_topic_type_bug, R.drawable.ic_round_bug_report_24),
		FEATURE(R.string.forum_topic_type_feature, R.drawable.ic_baseline_lightbulb_24),
		QUESTION(R.string.forum_topic_type_question, R.drawable.ic_baseline_help_outline_24),
		COMMENT(R.string.forum_topic_type_comment, R.drawable.ic_baseline_message_24),
		SUGGESTION(R.string.forum_topic_type_suggestion, R.drawable.ic_round_thumb_up_24),
	}

	enum class Mark(@StringRes val stringRes: Int, @ColorRes val colorId: Int = R.color.mark_default) {
		FIXED(R.string.forum_topic_mark_fixed, R.color.grey),
		IN_PROGRESS( R.string.forum_topic_mark_in_progress, R.color.color_dark_blue),
		DONE(R.string.forum_topic_mark_done, R.color.color_green),
	}

	/**
	 * Matches the exact constant name, so "DONE" gives DONE, while "done" or an unknown name gives
	 * null.
	 */
	@Exclude
	fun getMark(): Mark? = if (markStr==null) null else Mark.values().firstOrNull { it.name == markStr }

	@Exclude
	fun getTimeStampLong(): Long {
		// Only a Double is converted, and any fraction is dropped, so 1.7E12 becomes
		// 1700000000000; any other value gives null.
		val longTs = (timeStamp as? Double)?.toLong()
		// A null result is reported and then returned as 0.
		if (longTs == null) recordException(Exception("Wrong timeStamp value = $timeStamp"))
		return longTs?:0L
	}

}
