package views

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View

/**
 * Widens the view's tap target by px on each side, through a TouchDelegate on its parent set once
 * the view is laid out.
 */
fun View.expandTouchArea(px: Int) {
    // Posted so the hit rect is read after layout; before layout it is empty.
    post {
        val parentView = parent as? View ?: return@post
        val area = Rect()
        getHitRect(area)
        // A negative inset grows the rect: px 10 adds 10 on every side.
        area.inset(-px, -px)
        parentView.touchDelegate = TouchDelegate(area, this)
    }
}
