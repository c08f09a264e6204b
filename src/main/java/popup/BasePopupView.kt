/*
 * Builds the same white rounded card as BasePopup, but the popup is itself a PopupWindow. The init
 * block sets outside touches and elevation once. show() builds a new content layout on each call,
 * calling createContentView again, installs it and returns this so a PopupWindow display call can
 * be chained.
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

abstract class BasePopupView(val context: Context) : PopupWindow(context) {

    private val radius: Float = DensityUtils.dp(10).toFloat()
    private val elevation: Int = DensityUtils.dp(3)

    open fun getRadius(): Float {
        return radius
    }

    abstract fun createContentView(): View

    /**
     * This block must stay below the elevation property; placed above it, elevation would still
     * read 0 here.
     */
    init {
        isOutsideTouchable = true
        setElevation(elevation.toFloat())
    }

    /**
     * Only builds and installs the content view and returns this for chaining; the caller still
     * positions and displays the window.
     */
    open fun show(): BasePopupView {
        setBackgroundDrawable(null)

        val contentView = FrameLayout(context)
        // rounded white card background.
        val color = ColorDrawable(Color.WHITE)
        val popBackground = RoundedBitmapDrawableFactory.create(contentView.resources, color.toBitmap(10, 10))
        popBackground.cornerRadius = getRadius()
        contentView.background = popBackground

        val view = createContentView()
        // The child fills the card's width with a 10-unit margin on every side, unlike BasePopup's
        // wrap-content child with a 5-unit margin.
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        val m = DensityUtils.dp(10)
        layoutParams.setMargins(m, m, m, m)
        contentView.addView(view, layoutParams)

        this.contentView = contentView
        return this
    }
}
