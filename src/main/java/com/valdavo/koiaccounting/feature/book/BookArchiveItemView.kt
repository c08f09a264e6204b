/*
 * Builds an archived book's row in code: a horizontal LinearLayout holding a BookIcon, a name and
 * a 44dp square dots button. setData fills the name and icon colour from an AccountingBook. The
 * row sets no click listener itself, so callers attach one to the view getMMoreIcon returns.
 */
package com.valdavo.koiaccounting.feature.book

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.util.dp
import com.valdavo.koiaccounting.R
import com.valdavo.koiaccounting.data.room.entity.AccountingBook

/**
 * One archived book: its icon and name, and a "more" button that opens the unarchive/delete menu.
 */
class BookArchiveItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val bookIcon = BookIcon(context)
    private val nameView = TextView(context).apply {
        textSize = 15f
        setTextColor(ContextCompat.getColor(context, R.color.text_primary))
    }
    private val moreIcon = TextView(context).apply {
        text = "···"
        textSize = 18f
        gravity = Gravity.CENTER
        setTextColor(ContextCompat.getColor(context, R.color.text_secondary))
    }

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(16.dp, 14.dp, 8.dp, 14.dp)
        setBackgroundColor(ContextCompat.getColor(context, R.color.item_background))
        addView(bookIcon)
        // Zero width with weight 1 gives the name all the space the icon and button leave, keeping
        // the button at the end even for long names.
        addView(nameView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = 12.dp })
        addView(moreIcon, LayoutParams(44.dp, 44.dp))
    }

    fun getMMoreIcon(): View = moreIcon

    fun setData(book: AccountingBook) {
        nameView.text = book.bookName
        bookIcon.bookColor = book.bookColor
    }
}
