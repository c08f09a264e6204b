package app.ui

import android.content.res.ColorStateList
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.core.widget.TextViewCompat

/**
 * Styles a TextView from one resource id: a style id is applied as text appearance, a colour id
 * (plain or selector) as the text colour. Callers pass either kind.
 */
object TextViewStyler {
    @JvmStatic
    fun applyStyle(textView: TextView, resId: Int) {
        // getResourceTypeName throws Resources.NotFoundException for an id that is no resource,
        // such as 0.
        if (textView.resources.getResourceTypeName(resId) == "style") {
            TextViewCompat.setTextAppearance(textView, resId)
        } else {
            // Every type other than style lands here, so the id is read as a colour whatever it
            // is.
            textView.setTextColor(ContextCompat.getColorStateList(textView.context, resId))
        }
    }

    @JvmStatic
    fun style(textView: TextView, resId: Int) = applyStyle(textView, resId)

    /**
     * Despite the name this also accepts a style id, since every entry point routes to applyStyle.
     */
    @JvmStatic
    fun setTextColorRes(textView: TextView, resId: Int) = applyStyle(textView, resId)
}

fun TextView.styler(style: Int) = TextViewStyler.applyStyle(this, style)

fun TextView.applyStyle(resId: Int) = TextViewStyler.applyStyle(this, resId)

fun TextView.setTextColorRes(resId: Int) = TextViewStyler.applyStyle(this, resId)

fun TextView.setTextStyle(resId: Int) = TextViewStyler.applyStyle(this, resId)

/**
 * Tints an ImageView, from a colour resource (plain or selector) or a colour value.
 */
object ImageViewStyler {
    // The tint list replaces any earlier tint; a selector's colour follows the view's state, such
    // as pressed or selected.
    @JvmStatic
    fun applyStyle(imageView: ImageView, colorRes: Int) =
        ImageViewCompat.setImageTintList(imageView, ContextCompat.getColorStateList(imageView.context, colorRes))

    @JvmStatic
    fun setIcon(imageView: ImageView, colorRes: Int) = applyStyle(imageView, colorRes)

    // Takes a colour value, not a resource id; an id passed here would be used as a raw colour.
    @JvmStatic
    fun setTint(imageView: ImageView, @ColorInt color: Int) =
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(color))
}
