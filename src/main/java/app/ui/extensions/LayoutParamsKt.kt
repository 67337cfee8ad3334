/*
 * Sets the left, right, top and bottom margins all to the single value passed as leftMargin.
 */
package app.ui.extensions

import android.view.ViewGroup

fun ViewGroup.MarginLayoutParams.setAllMargins(leftMargin: Int) {
    this.leftMargin = leftMargin
    this.rightMargin = leftMargin
    this.topMargin = leftMargin
    this.bottomMargin = leftMargin
}
