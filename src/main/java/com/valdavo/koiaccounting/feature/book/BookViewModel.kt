/*
 * Saves a book through AccountingBookRepo, either creating it with the current user's id or
 * changing the book held in accountingBook. Both methods return cold flows that run the repository
 * call on the IO dispatcher when collected and emit one empty string as a done signal.
 */
package com.valdavo.koiaccounting.feature.book

import accounting.repo.AccountingBookRepo
import android.app.Application
import app.ui.BaseViewModel
import com.valdavo.koiaccounting.data.room.entity.AccountingBook
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * Adds a book, or updates accountingBook when the add dialog was opened to edit one.
 */
class BookViewModel(application: Application) : BaseViewModel(application) {
    private val repository = AccountingBookRepo()

    var accountingBook: AccountingBook? = null

    fun addAccountingBook(name: String, color: String?, remark: String?): Flow<String> = flow {
        repository.createBook(name, color, remark, getUid())
        emit("")
    }.flowOn(Dispatchers.IO)

    fun updateAccountingBook(name: String, color: String?, remark: String?): Flow<String> = flow {
        // accountingBook must be set before collecting; otherwise the flow throws to its
        // collector.
        val book = accountingBook ?: throw IllegalStateException("book is null")
        book.bookName = name
        // A null colour keeps the old one, while a null remark clears it.
        book.bookColor = color ?: book.bookColor
        book.bookRemark = remark
        repository.updateBook(book)
        emit("")
    }.flowOn(Dispatchers.IO)
}
