/*
 * Shows or hides the soft keyboard through the InputMethodManager taken from a view's context.
 */
package app.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {

    fun hideKeyboard(anchorView: View) {
        val inputMethodManager = anchorView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hiding needs only the window token, so any view attached to the same window can serve as
        // the anchor.
        inputMethodManager.hideSoftInputFromWindow(anchorView.windowToken, 0)
    }

    fun showKeyboard(editTextView: View) {
        // Focus comes first so that the view passed to showSoftInput is the one receiving input.
        editTextView.requestFocus()
        val inputMethodManager = editTextView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(editTextView, InputMethodManager.SHOW_IMPLICIT)
    }
}
