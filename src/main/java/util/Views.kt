/*
 * Small view helpers: a boolean turned into VISIBLE or GONE, and color and drawable lookups
 * through ContextCompat.
 */
package util

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/** VISIBLE for true, GONE for false. */
fun visibilityOf(visible: Boolean): Int = if (visible) View.VISIBLE else View.GONE

@ColorInt
fun getColor(context: Context, @ColorRes colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

/**
 * A null from ContextCompat becomes an IllegalStateException, so callers always get a non-null
 * Drawable.
 */
fun getDrawable(context: Context, @DrawableRes drawableRes: Int): Drawable =
    checkNotNull(ContextCompat.getDrawable(context, drawableRes))
