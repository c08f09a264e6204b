/*
 * Shows a dialog form that creates a new accounting book, or edits the book passed in the "book"
 * argument. onViewCreated wires up the views and requests the keyboard after a delay. If a book
 * argument is present, it stores that book in the view model and prefills the fields. saveBook
 * then adds or updates depending on whether the view model holds a book. A loading dialog kept in
 * currentDialog is dismissed on each outcome: blank name, an emitted result, or an error.
 */
package com.valdavo.koiaccounting.feature.book

import app.ui.KeyboardUtils
import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.viewModels
import com.valdavo.koiaccounting.R
import app.ui.launchInDialog
import com.valdavo.koi.base.ui.base.KoiBaseDialogFragment
import com.valdavo.koi.base.ui.base.LoadingDialog
import com.valdavo.koiaccounting.data.room.entity.AccountingBook
import com.valdavo.koiaccounting.core.log.AppLogger

class BookAddDialog : KoiBaseDialogFragment() {

    private val viewModel by viewModels<BookViewModel>()

    private lateinit var editBookName: EditText
    private lateinit var editBookRemark: EditText
    private lateinit var bookIcon: BookIcon
    /**
     * Resolved on first access, which is inside onViewCreated, where view is non-null; lazy would
     * keep a null result if it were read earlier.
     */
    private val saveButton: View? by lazy {
        view?.findViewById(R.id.txt_save_book)
    }

    /**
     * Re-read from the arguments bundle on every access rather than cached.
     */
    private val bookArgument: AccountingBook?
        get() = arguments?.getParcelable("book")

    private var currentDialog:Dialog?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.dialog_book_add,
            container,
            false
        )
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        editBookName = view.findViewById(R.id.edit_book_name)
        editBookRemark = view.findViewById(R.id.edit_book_remark)
        bookIcon = view.findViewById(R.id.book_icon)
        bookIcon.setOnClickListener {
            val colorPick = BookColorPicker()
            colorPick.onColorSelected = {
                bookIcon.bookColor = it
            }
            colorPick.show(childFragmentManager, "color_pick")
        }
        saveButton?.setOnClickListener {
            saveBook()
        }
        view.postDelayed({
            KeyboardUtils.open(editBookName)
        }, 500)
        // When editing an existing book, prefill the form from the argument
        bookArgument?.run {
            // A non-null accountingBook is what sends saveBook down the update branch instead of
            // add.
            viewModel.accountingBook = this
            editBookName.setText(bookName)
            bookIcon.bookColor = bookColor
            editBookRemark.setText(bookRemark)
        }
    }

    private fun saveBook() {
        // The loading dialog appears before validation, so the blank-name path below must dismiss
        // it itself.
        currentDialog = LoadingDialog.from(context)
        currentDialog?.show()
        val name = editBookName.text?.toString() ?: ""
        // isBlank rejects whitespace-only names such as "   " as well as empty ones.
        if (name.isBlank()) {
            currentDialog?.dismiss()
            Toast.makeText(context, "请输入账本名称", Toast.LENGTH_SHORT).show()
            return
        }
        val remark = editBookRemark.text.toString()
        val color = bookIcon.bookColor
        launchInDialog {
            if (viewModel.accountingBook == null) {
                viewModel
                    .addAccountingBook(name, color, remark)
                    .collect { currentDialog?.dismiss()
                        // Each emission from the flow closes both the loading dialog and this
                        // fragment.
                        dismissAllowingStateLoss()}
            } else {
                viewModel
                    .updateAccountingBook(name, color, remark)
                    .collect {  currentDialog?.dismiss()
                        dismissAllowingStateLoss()}
            }
        }.onError {
            // On failure the form stays open so the user can retry after the toast.
            AppLogger.tag("book").e(it)
            currentDialog?.dismiss()
            context?.let { ctx -> Toast.makeText(ctx, "保存失败", Toast.LENGTH_SHORT).show() }
        }
    }
}
