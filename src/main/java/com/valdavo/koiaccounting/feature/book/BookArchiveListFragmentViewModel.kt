/*
 * Exposes cold flows on Dispatchers.IO that load the current user's books from AccountingBookRepo
 * and write back an un-archived or delete-marked copy of one book through updateBook. Nothing runs
 * until a caller collects, and each collection repeats the repository call.
 */
package com.valdavo.koiaccounting.feature.book

import android.app.Application
import app.ui.BaseViewModel
import com.valdavo.koiaccounting.data.room.entity.AccountingBook
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import accounting.repo.AccountingBookRepo

class BookArchiveListFragmentViewModel(application: Application) : BaseViewModel(application) {
    private val repository = AccountingBookRepo()

    fun getArchiveBookList(): Flow<List<AccountingBook>> = flow {
        val list = repository.getBooksForUser(getUid())
        emit(list)
    }.flowOn(Dispatchers.IO)

    fun unArchive(book: AccountingBook?): Flow<String> = flow {
        // A null book makes the flow throw IllegalStateException when collected, before any
        // repository call, so the collector must catch it.
        val unarchiveBook = book?.unArchive() ?: throw IllegalStateException("book is null")
        repository.updateBook(unarchiveBook)
        emit("")
    }.flowOn(Dispatchers.IO)

    fun delete(book: AccountingBook?): Flow<String> = flow {
        val delete = book?.markDelete() ?: throw IllegalStateException("book is null")
        repository.updateBook(delete)
        emit("")
    }.flowOn(Dispatchers.IO)
}
