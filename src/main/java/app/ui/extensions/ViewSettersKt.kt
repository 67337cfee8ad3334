/*
 * Wraps plain Android view setters as named extension functions, each passing its argument
 * unchanged to the matching View, ImageView or TextView method.
 */
package app.ui.extensions

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * color is a packed ARGB value, not a resource id; use setViewBackgroundColorRes for color
 * resources.
 */
fun View.setViewBackgroundColor(@ColorInt color: Int) {
    setBackgroundColor(color)
}

fun View.setViewBackgroundResource(@DrawableRes resId: Int) {
    setBackgroundResource(resId)
}

fun ImageView.setImageViewBitmap(bitmap: Bitmap?) {
    setImageBitmap(bitmap)
}

fun ImageView.setImageViewResource(@DrawableRes resId: Int) {
    setImageResource(resId)
}

fun TextView.setTextViewLines(lines: Int) {
    setLines(lines)
}

fun TextView.setTextViewColor(@ColorInt color: Int) {
    setTextColor(color)
}

fun TextView.setTextViewResource(@StringRes resId: Int) {
    setText(resId)
}
