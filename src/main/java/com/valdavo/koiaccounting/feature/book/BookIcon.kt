/*
 * Custom view that inflates a book icon layout into itself and tints its bookHigh image from the
 * hex color string held in bookColor.
 */
package com.valdavo.koiaccounting.feature.book

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.valdavo.koiaccounting.R
import com.valdavo.koiaccounting.R as CommonR
import app.ui.ImageViewStyler
import androidx.core.content.ContextCompat as ColorCompat

class BookIcon @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    FrameLayout(context, attributeSet) {

    /**
     * Looked up lazily, so the first access comes after init has inflated the layout that contains
     * it.
     */
    private val bookHigh: ImageView by lazy { findViewById<ImageView>(R.id.bookHigh) }
    /**
     * Reading returns the stored string, or a fixed default hex when unset; a non-empty value goes
     * through Color.parseColor, which throws IllegalArgumentException for a string it cannot
     * parse.
     */
    var bookColor: String? = null
        get() = field ?: "#EF443A"
        set(value) {
            field = value
            // A missing or empty color falls back to the default book color resource.
            if (!value.isNullOrEmpty()) {
                ImageViewStyler.setTint(bookHigh, Color.parseColor(value))
            } else {
                val defaultColor = ColorCompat.getColor(context, CommonR.color.defaultBookColor)
                ImageViewStyler.setTint(bookHigh, defaultColor)
            }
        }

    init {
        View.inflate(context, R.layout.bookIconLayout, this)
    }
}
