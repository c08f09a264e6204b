/*
 * Builds a book management row in code as a FrameLayout with two layers: an action panel pinned to
 * the end and a full-width content layout on top of it. bind stores the book and fills the
 * content. Every click listener passes that stored book to its callback, so the value is null if
 * bind has not run. getContentLayout and getActionLayout expose both layers to outside code.
 */
package com.valdavo.koiaccounting.feature.book

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.util.dp
import com.valdavo.koiaccounting.R
import com.valdavo.koiaccounting.data.room.entity.AccountingBook

/**
 * One row of book management: the content (icon, name, record count, current mark, more button)
 * lies over an action panel (edit, delete) that the swipe callback uncovers.
 */
class BookItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    /**
     * Null until bind runs; it is what every click callback receives.
     */
    private var book: AccountingBook? = null
    private var itemClick: ((AccountingBook?) -> Unit)? = null
    private var editClick: ((AccountingBook?) -> Unit)? = null
    private var delClick: ((AccountingBook?) -> Unit)? = null
    private var moreClick: ((AccountingBook?) -> Unit)? = null

    private val bookIcon = BookIcon(context)
    private val nameView = textView(15f, R.color.text_primary)
    private val countView = textView(12f, R.color.text_secondary)
    private val currentMark = textView(12f, R.color.text_secondary).apply { text = "当前" }
    private val moreButton = textView(18f, R.color.text_secondary).apply {
        text = "···"
        gravity = Gravity.CENTER
    }
    private val editButton = actionButton("编辑", R.color.book_action_edit)
    private val deleteButton = actionButton("删除", R.color.book_action_delete)
    private val actionLayout = LinearLayout(context).apply {
        // Two 72dp buttons make the action panel 144dp wide.
        addView(editButton, LinearLayout.LayoutParams(72.dp, LayoutParams.MATCH_PARENT))
        addView(deleteButton, LinearLayout.LayoutParams(72.dp, LayoutParams.MATCH_PARENT))
    }
    private val contentLayout = LinearLayout(context).apply {
        gravity = Gravity.CENTER_VERTICAL
        setPadding(16.dp, 14.dp, 8.dp, 14.dp)
        setBackgroundColor(ContextCompat.getColor(context, R.color.item_background))
        addView(bookIcon)
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(nameView)
            addView(countView)
        }, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = 12.dp })
        addView(currentMark)
        addView(moreButton, LinearLayout.LayoutParams(44.dp, 44.dp))
    }

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // The content is added after the panel, so it draws on top and hides the buttons until it
        // is moved aside.
        addView(actionLayout, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END))
        addView(contentLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        contentLayout.setOnClickListener { itemClick?.invoke(book) }
        editButton.setOnClickListener { editClick?.invoke(book) }
        deleteButton.setOnClickListener { delClick?.invoke(book) }
        moreButton.setOnClickListener { moreClick?.invoke(book) }
    }

    fun getContentLayout(): View = contentLayout

    fun getActionLayout(): View = actionLayout

    fun bind(book: AccountingBook) {
        this.book = book
        bookIcon.bookColor = book.bookColor
        nameView.text = book.bookName
        // The record count followed by a unit, so a recordCount of 12 shows "12笔".
        countView.text = "${book.recordCount}笔"
        // GONE removes the mark's space entirely. The more button below uses INVISIBLE instead, so
        // it keeps its 44dp slot and rows stay aligned.
        currentMark.visibility = if (book.isCurrentBook) View.VISIBLE else View.GONE
        // The default book has no menu, so its more button is hidden.
        moreButton.visibility = if (book.isDefBook()) View.INVISIBLE else View.VISIBLE
    }

    fun setItemClickCallback(callback: (AccountingBook?) -> Unit) { itemClick = callback }

    fun setEditClickCallback(callback: (AccountingBook?) -> Unit) { editClick = callback }

    fun setDelClickCallback(callback: (AccountingBook?) -> Unit) { delClick = callback }

    fun setMoreClickCallback(callback: (AccountingBook?) -> Unit) { moreClick = callback }

    private fun textView(size: Float, colorRes: Int) = TextView(context).apply {
        textSize = size
        setTextColor(ContextCompat.getColor(context, colorRes))
    }

    /**
     * White label on the panel's colour; used for the edit and delete buttons.
     */
    private fun actionButton(title: String, colorRes: Int) = TextView(context).apply {
        text = title
        gravity = Gravity.CENTER
        setTextColor(android.graphics.Color.WHITE)
        setBackgroundColor(ContextCompat.getColor(context, colorRes))
    }
}
