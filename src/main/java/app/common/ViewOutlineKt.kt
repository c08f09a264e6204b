/*
 * Clips a view to a rounded rectangle by installing an outline provider and turning on outline
 * clipping.
 */
package app.common

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

fun View.applyRoundRectOutline(
    left: Int = 0,
    top: Int = 0,
    right: Int = 0,
    bottom: Int = 0,
    radius: Float
) {
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline?) {
            // A right or bottom of 0 means the view's width or height at the time the outline is
            // asked for; all defaults on a 200x100 view give 0,0 to 200,100.
            outline?.setRoundRect(
                left, top,
                if (right == 0) view.width else right,
                if (bottom == 0) view.height else bottom,
                radius
            )
        }
    }
    clipToOutline = true
}
