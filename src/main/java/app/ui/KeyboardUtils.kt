package app.ui

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager

/**
 * Soft keyboard: show or hide it for a view, and watch whether it is open.
 */
object KeyboardUtils {
    @JvmStatic
    fun showKeyboard(view: View) {
        // Focus comes first, because showSoftInput only serves the view that currently has input
        // focus.
        view.requestFocus()
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Works from the window token, so any attached view of the window will do; flags 0 hide
        // the keyboard however it was shown.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun open(view: View) = showKeyboard(view)

    @JvmStatic
    fun showSoftInput(view: View) = showKeyboard(view)

    /**
     * Reports on every layout pass whether the keyboard covers more than a quarter of the
     * activity's window; the view watched is the given one, or the activity's content.
     */
    @JvmStatic
    fun observe(activity: Activity, view: View?, callback: (Boolean) -> Unit): ViewTreeObserver.OnGlobalLayoutListener {
        val root = view ?: activity.findViewById(android.R.id.content)
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val visible = Rect()
            activity.window.decorView.getWindowVisibleDisplayFrame(visible)
            val height = activity.window.decorView.height
            // Example: a 2000 px decor whose visible frame ends at 1200 has 800 px covered, more
            // than 500, so true; unchanged states are reported again.
            callback(height - visible.bottom > height / 4)
        }
        root.viewTreeObserver.addOnGlobalLayoutListener(listener)
        // The listener stays on root's ViewTreeObserver until the caller removes it with this
        // returned reference.
        return listener
    }

    @JvmStatic
    fun observeKeyboardVisibility(activity: Activity, view: View?, callback: (Boolean) -> Unit) =
        observe(activity, view, callback)
}
