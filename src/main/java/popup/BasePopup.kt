/*
 * Wraps a subclass-supplied view in a white rounded-corner card and builds a PopupWindow to hold
 * it. createWindow makes a fresh window on every call and stores the newest one in window, which
 * dismiss then closes. Subclasses supply createContentView and may override getRadius to change
 * the corners.
 */
package popup

import app.util.DensityUtils
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.core.graphics.drawable.toBitmap

abstract class BasePopup(val context: Context) {

    var window: PopupWindow? = null
    private val radius : Float = DensityUtils.dp(10).toFloat()
    private val elevation : Int = DensityUtils.dp(3)

    abstract fun createContentView() : View

    fun createWindow(): PopupWindow {
        val popupWindow = PopupWindow(context)
        window = popupWindow
        popupWindow.isOutsideTouchable = true
        popupWindow.elevation = elevation.toFloat()
        // Clearing the window's own background leaves the FrameLayout's rounded drawable as the
        // only visible card.
        popupWindow.setBackgroundDrawable(null)

        val contentLayout = FrameLayout(context)
        var color = ColorDrawable(Color.WHITE)

        // card background.
        var popBackground = RoundedBitmapDrawableFactory.create(contentLayout.resources, color.toBitmap(10, 10))
        // The bitmap is solid white, so its small size does not change the fill color, and the
        // corner radius comes from the overridable getRadius.
        popBackground.cornerRadius = getRadius()
        contentLayout.background = popBackground

        // add contentView.
        val contentView = createContentView()
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // The 5-unit margin on every side keeps the content inset from the card's rounded edges.
        val layoutMargin = DensityUtils.dp(5)
        layoutParams.setMargins(layoutMargin, layoutMargin, layoutMargin, layoutMargin)
        contentLayout.addView(contentView, layoutParams)

        popupWindow.contentView = contentLayout
        return popupWindow
    }

    /**
     * Does nothing until createWindow has run. Inside apply the nearer PopupWindow receiver wins,
     * so this calls the window's dismiss rather than recursing.
     */
    fun dismiss(){
        window?.apply {
            dismiss()
        }
    }

    open fun getRadius(): Float {
        return radius
    }
}
