/*
 * Lays out a horizontal row with a book icon followed by the book's name in bold 14 sp text, both
 * centered, with a 6 dp gap between them. The two setters forward a colour expression to the icon
 * and a string to the label.
 */
package com.valdavo.koiaccounting.feature.book

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.valdavo.koiaccounting.R
import app.ui.TextViewStyler
import app.util.DensityUtils

class BookButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
): LinearLayout(context, attrs){
    /**
     * Lazy, but init adds it with addView, which creates it during construction, so the setters
     * never meet an uncreated child.
     */
    private val bookIcon: BookIcon by lazy { BookIcon(context) }
    private val bookNameView: TextView by lazy {
        TextView(context).apply {
            setTextSize(14f)
            TextViewStyler.style(this, R.color.bookNameText)
            // 设置加粗
            setTypeface(typeface, Typeface.BOLD)
        }
    }
    
    init {
        orientation = HORIZONTAL
        
        // 图标
        addView(bookIcon, LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply { gravity = Gravity.CENTER })
        
        // 账本名称
        addView(bookNameView, LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            // The gap is converted from dp to pixels, so it stays visually the same across screen
            // densities.
            marginStart = DensityUtils.dp(6)
            gravity = Gravity.CENTER
        })

    }
    
    fun setBookColor(colorExpression: String?) {
        // The value is passed on unchanged, null included; how it is turned into a colour is left
        // to BookIcon.
        bookIcon.bookColor = colorExpression
    }

    fun setBookName(name: String) {
        bookNameView.text = name
    }
}
