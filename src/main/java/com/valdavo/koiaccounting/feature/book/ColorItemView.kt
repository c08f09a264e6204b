/*
 * Centres a 30dp ColorSelectorView in a full-width row and shows one BookColorState on it by
 * copying its colour and selected flag.
 */
package com.valdavo.koiaccounting.feature.book

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import app.util.dp

class ColorItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val colorView by lazy {
        ColorSelectorView(context)
    }

    init {
        layoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT).also {
            it.gravity = Gravity.CENTER
        }
        addView(
            colorView,
            LayoutParams(30.dp, 30.dp).also {
                it.gravity = Gravity.CENTER
            })
    }

    /**
     * Both fields are overwritten on every call, so when the view is bound to a new item, nothing
     * from the earlier item remains.
     */
    fun setColorItem(item: BookColorState) {
        colorView.color = item.color
        colorView.isSelected = item.selected
    }
}
