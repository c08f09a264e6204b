/*
 * Inflates its item layout into itself and presets full-width, wrap-height margin layout params,
 * which a parent's single-argument addView uses instead of building its own defaults.
 */
package com.valdavo.koiaccounting.feature.book

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.valdavo.koiaccounting.R

class BookItemAddView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : FrameLayout(context, attributeSet) {

    init {
        View.inflate(context, R.layout.bookItemAddLayout, this)
        layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }
}
