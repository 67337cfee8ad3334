/*
 * Applies color and text appearance resources to views, and resolves colors through the view's own
 * context resources at call time.
 */
package app.ui.extensions

import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StyleRes

fun View.setViewBackgroundColorRes(@ColorRes colorRes: Int) {
    setBackgroundColor(context.resources.getColor(colorRes))
}

fun TextView.setTextViewAppearanceRes(@StyleRes styleRes: Int) {
    setTextAppearance(styleRes)
}

fun TextView.setTextViewColorRes(@ColorRes colorRes: Int) {
    setTextColor(context.resources.getColor(colorRes))
}
