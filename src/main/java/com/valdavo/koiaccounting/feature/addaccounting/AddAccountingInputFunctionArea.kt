/*
 * Inflates add_account_function_area and holds the date row, the book picker and a checkbox row. A
 * tap on the book row is forwarded to bookSelectClickCallback. A tap anywhere on the check row
 * flips the checkbox, which fires the listener set through setCheckCallback. setBook copies a
 * book's color and name onto the icon and label.
 */
package com.valdavo.koiaccounting.feature.addaccounting

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView

import com.valdavo.koiaccounting.R
import com.valdavo.koiaccounting.data.room.entity.AccountingBook
import com.valdavo.koiaccounting.feature.book.BookIcon

/**
 * @className AddAccountingInputFunctionArea  添加账本的功能操作区域
 * 包括:
 * 1. 选择日期.
 * 2. 选择账本
 * 3. 勾选框
 */
class AddAccountingInputFunctionArea @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    /**
     * No click listener is attached to accountDateLayout here, so the host must attach its own.
     */
    val accountDateLayout: View

    /**
     * 账本选择
     */
    private val bookSelectLayout: View
    val bookIcon: BookIcon
    val bookName: TextView
    val accountDate: TextView
    private val checkRow: View
    private val checkBox: CheckBox

    /**
     * This stays null until the host assigns it, and until then tapping the book row does nothing.
     */
    var bookSelectClickCallback: (() -> Unit)? = null

    init {
        inflate(context, R.layout.add_account_function_area, this)
        accountDateLayout = findViewById(R.id.accountDateLayout)
        bookSelectLayout = findViewById(R.id.bookSelectLayout)
        bookIcon = findViewById(R.id.bookIcon)
        bookName = findViewById(R.id.bookName)
        accountDate = findViewById(R.id.accountDate)
        checkRow = findViewById(R.id.checkboxLayout)
        checkBox = findViewById(R.id.accountFav)

        checkRow.setOnClickListener {
            toggleCheckBox(it)
        }
        bookSelectLayout.setOnClickListener {
            onBookSelectClick(it)
        }
    }

    private fun toggleCheckBox(v: View) {
        // Changing isChecked from code also fires the OnCheckedChangeListener, so row taps reach
        // the setCheckCallback callback.
        checkBox.isChecked = !checkBox.isChecked
    }

    private fun onBookSelectClick(v: View) {
        bookSelectClickCallback?.invoke()
    }

    fun isChecked() = checkBox.isChecked

    fun setCheckCallback(checkedCallback: (Boolean) -> Unit) {
        // Each call replaces the previous listener, so only the last callback is kept.
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            checkedCallback(isChecked)
        }
    }

    fun setBook(book: AccountingBook) {
        bookIcon.bookColor = book.bookColor
        bookName.text = book.bookName
    }
}
