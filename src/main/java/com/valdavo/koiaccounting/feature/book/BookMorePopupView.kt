/*
 * Builds a popup whose content is a vertical column of two bold text menu items, one for sorting
 * and one for viewing archived books.
 */
package com.valdavo.koiaccounting.feature.book

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import popup.BasePopupView
import com.valdavo.koiaccounting.R
import app.ui.TextViewStyler
import app.util.DensityUtils

class BookMorePopupView(context: Context): BasePopupView(context) {

    override fun createContentView(): View {

        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(createMenuItem("排序"))
            addView(createMenuItem("查看归档"))
        }

    }




    /**
     * Each item gets 3dp padding and 5dp margins on every side, wrap-content size and 16sp text.
     * The menuItemText style is applied last, after these settings.
     */
    private fun createMenuItem(text: String) = TextView(context).apply {
        val spYellow = DensityUtils.dp(3)
        setPadding(spYellow, spYellow, spYellow, spYellow)
        setTypeface(typeface, Typeface.BOLD)
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        val margin = DensityUtils.dp(5)
        lp.setMargins(margin, margin, margin, margin)
        layoutParams = lp
        setText(text)
        textSize = 16f


        TextViewStyler.style(this, R.style.menuItemText)

    }

}
