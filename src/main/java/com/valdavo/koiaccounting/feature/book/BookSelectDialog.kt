/*
 * Shows a dialog that lists accounting books from the view model's flow, with one inflated row per
 * book followed by a cancel row. The caller sets onBookSelected, onCancel and selectedBookId
 * before the rows are built. Tapping a book moves the check mark to that row, reports the book and
 * closes the dialog. Tapping cancel reports the cancel and closes the dialog.
 */
package com.valdavo.koiaccounting.feature.book

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.viewModels
import app.ui.launchInFragmentScope
import com.valdavo.koiaccounting.R
import com.valdavo.koi.base.ui.base.KoiBaseDialogFragment
import com.valdavo.koiaccounting.data.room.entity.AccountingBook

/**
 * 账本选择弹窗
 */
class BookSelectDialog : KoiBaseDialogFragment() {

    var onBookSelected: ((AccountingBook) -> Unit)? = null
    var onCancel: (() -> Unit)? = null
    /**
     * This is read only when each row is built, so changing it later does not move an existing
     * check mark.
     */
    var selectedBookId: String? = null

    private val viewModel: BookSelectDialogViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val bookListContainer = view.findViewById<LinearLayout>(R.id.book_list_container)

        launchInFragmentScope {
            // Each emission appends a row for every AccountingBook, dropping other elements, and
            // then appends a cancel row.
            viewModel.getAllBook().collect { books ->
                books.filterIsInstance<AccountingBook>().forEach { book ->
                    val bookView = View.inflate(context, R.layout.book_item_layout, null)
                    
                    val bookIcon = bookView.findViewById<BookIcon>(R.id.book_icon)
                    val bookName = bookView.findViewById<TextView>(R.id.book_name)
                    val bookCount = bookView.findViewById<TextView>(R.id.book_count)
                    val checkIcon = bookView.findViewById<ImageView>(R.id.check_icon)
                    
                    bookName.text = book.bookName
                    bookCount.text = "${book.recordCount}笔记账"
                    bookIcon.bookColor = book.bookColor
                    
                    // The tag marks book rows, so the click handler clears check icons on those
                    // rows and skips the cancel row.
                    bookView.tag = "book_item"
                    bookListContainer.addView(bookView)
                    
                    // Only a row whose bookId equals selectedBookId starts checked.
                    checkIcon.visibility = if (book.bookId == selectedBookId) View.VISIBLE else View.GONE
                    
                    bookView.setOnClickListener {
                        // 隐藏所有选中图标
                        for (child in bookListContainer.children) {
                            if (child.tag == "book_item") {
                                child.findViewById<ImageView>(R.id.check_icon)?.visibility = View.GONE
                            }
                        }
                        // 显示当前选中图标
                        checkIcon.visibility = View.VISIBLE
                        onBookSelected?.invoke(book)
                        // This dismissal does not throw if the fragment state has already been
                        // saved.
                        dismissAllowingStateLoss()
                    }
                }
                addCancelRow(bookListContainer)
            }
        }
    }

    private fun addCancelRow(container: LinearLayout) {
        val cancelView = View.inflate(context, R.layout.cancel_item_layout, null)
        container.addView(cancelView)
        
        cancelView.setOnClickListener {
            // The cancel row invokes onCancel instead of onBookSelected, then closes the dialog
            // the same way.
            onCancel?.invoke()
            dismissAllowingStateLoss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This layout is set in onCreate, before onCreateView inflates the content.
        gravity(android.view.Gravity.BOTTOM)
        width = ViewGroup.LayoutParams.MATCH_PARENT
    }
}
