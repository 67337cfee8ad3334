/*
 * Converts dp to pixels, truncating: a density of 2.75 and 10 dp give 27.
 */
package app.ui.extensions

import android.content.Context

fun Context.dpToPx(dp: Int): Int {
    val px = dp * resources.displayMetrics.density
    return px.toInt()
}
