/*
 * Builds one row of the book sort list: a BookButton fills the padded row, and a drag icon sits at
 * the end edge, centred vertically. The row has 5dp top and bottom margins and the item background
 * colour.
 */
package com.valdavo.koiaccounting.feature.book

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.util.dp
import com.valdavo.koiaccounting.R
import com.valdavo.koiaccounting.R as ThemeR
import app.ui.ImageViewStyler

class BookSortItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    val bookButton by lazy {
        BookButton(context)
    }
    private val dragIcon: ImageView by lazy {
        ImageView(context).also {
            it.setImageResource(R.drawable.ic_drag)
            ImageViewStyler.applyStyle(it, ThemeR.color.icon_tint)
        }
    }

    init {
        layoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            topMargin = 5.dp
            bottomMargin = 5.dp
        }
        // The padding lies inside the background colour, so it makes the coloured row larger.
        setPadding(16.dp, 21.dp, 16.dp, 21.dp)
        // Added before the icon, so where they overlap the icon is drawn on top.
        addView(bookButton)
        addView(dragIcon, LayoutParams(WRAP_CONTENT, WRAP_CONTENT).also {
            it.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        })
        setBackgroundColor(ContextCompat.getColor(context, ThemeR.color.item_background))
    }
}
