/*
 * A NestedScrollView that also hands each touch event to an optional ViewDragHelper, so dragging
 * and scrolling share one gesture stream.
 */
package app.ui

import android.content.Context
import android.view.MotionEvent

import androidx.core.widget.NestedScrollView
import androidx.customview.widget.ViewDragHelper

class DraggableScrollView(private val context: Context) : NestedScrollView(context) {

    var viewDragHelper: ViewDragHelper? = null

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // The !! means viewDragHelper must be set before the first touch reaches this view; the
        // helper is asked first so it sees every event.
        val intercept = viewDragHelper!!.shouldInterceptTouchEvent(ev)
        return super.onInterceptTouchEvent(ev) || intercept
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        viewDragHelper?.processTouchEvent(event)
        super.onTouchEvent(event)
        // Returning true keeps the rest of each gesture coming to this view.
        return true
    }
}
