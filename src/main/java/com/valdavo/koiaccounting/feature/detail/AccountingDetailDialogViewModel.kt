/*
 * Wraps edits to one accounting detail record in cold flows that run on the IO dispatcher. Each
 * flow writes the change through AccountDetailRepo and then emits a status string. The three
 * methods that take an AccountDetailView throw IllegalStateException to the collector on a null
 * argument and emit nothing. Nothing runs until the flow is collected.
 */
package com.valdavo.koiaccounting.feature.detail

import android.app.Application
import accounting.repo.AccountDetailRepo
import com.valdavo.koiaccounting.data.room.entity.AccountingBook
import com.valdavo.koiaccounting.data.room.entity.AccountingCategory
import com.valdavo.koiaccounting.data.room.views.AccountDetailView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import app.ui.BaseViewModel

class AccountingDetailDialogViewModel(application: Application) : BaseViewModel(application) {

    private val mRepo = AccountDetailRepo()

    fun updateBook(
        view: AccountDetailView?,
        newBook: AccountingBook?,
        newCategory: AccountingCategory?
    ) = flow {
        view ?: throw IllegalStateException("detail is null")

        newBook ?: throw IllegalStateException("book is null")

        newCategory ?: throw IllegalStateException("category is null")

        // Read the old book id before the view is moved to the new book
        val oldBookId = view.bookId
        // The view is changed in memory before the repo write, so it shows the new book and
        // category even if the write later fails.
        view.updateCategory(newCategory)
        view.updateBook(newBook)

        // The old bookId and recordId locate the stored record, and newBookId and newCid give its
        // new book and category.
        mRepo.updateDetailBookAndCategory(
            uid = currentUid(),
            bookId = oldBookId,
            recordId = view.recordId,
            newBookId = newBook.bookId,
            newCid = newCategory.cid
        )

        // This emits "success", while the category and date updates emit "update_success", so
        // collectors must check for the matching string.
        emit("success")
    }.flowOn(Dispatchers.IO)

    fun updateCategory(view: AccountDetailView?, category: AccountingCategory?) = flow {
        category ?: throw IllegalStateException("category is null")
        view ?: throw IllegalStateException("detail is null")
        view.updateCategory(category)

        // toDetail runs after updateCategory, so the detail already holds the new category.
        val detail = view.toDetail()

        mRepo.clearDetailTags(
            selectedCid = category.cid,
            bookId = detail.bookId,
            uid = detail.uid,
            recordId = detail.recordId
        )
        emit("update_success")
    }.flowOn(Dispatchers.IO)

    fun updateDate(view: AccountDetailView?) = flow {
        view ?: throw IllegalStateException("detail is null")

        val detail = view.toDetail()

        mRepo.updateDetailDate(
            uid = detail.uid,
            bookId = detail.bookId,
            recordId = detail.recordId,
            date = detail.date ?: ""
        )
        emit("update_success")
    }.flowOn(Dispatchers.IO)

    fun updateRemark(recordId: String, bookId: String, remark: String) = flow {
        // The record is looked up in its own book.
        mRepo.updateDetailRemark(currentUid(), bookId, recordId, remark)
        emit("success")
    }.flowOn(Dispatchers.IO)

}
