package app.data.firebase

import android.content.Context
import android.text.Spanned
import android.view.KeyCharacterMap
import android.view.KeyEvent
import androidx.core.text.HtmlCompat
import com.evlaria.babymonitor3g.data.model.subscription.CurrentSubscription
import com.f2prateek.rx.preferences2.Preference

object ViewUtils {

    fun hasSubscription(subscriptions: List<CurrentSubscription>): Boolean =
        subscriptions.any { it.isActive }

    /** Adds [step] to the stored count. */
    fun increment(counter: Preference<Long>, step: Long) = counter.set(counter.get() + step)

    fun toVisibility(visible: Boolean): Int = visible.toVisibility()

    fun dpToPx(context: Context, dp: Float): Int =
        (dp * context.resources.displayMetrics.density).toInt()

    /** Reads simple HTML markup, such as bold tags, in a resource text. */
    fun formatText(text: String): Spanned = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)

    /** A phone with hardware back and home keys shows no navigation bar. */
    fun isNavigationBarHidden(): Boolean =
        KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK) && KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME)
}
