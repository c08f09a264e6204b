/*
 * Loads, deletes and archives the current user's accounting books through AccountingBookRepo, each
 * as a cold Flow run on Dispatchers.IO. Delete and archive each emit one string. It is
 * "changeBook" when the affected book was the current one and BookManager was switched to the book
 * the repo now returns. Otherwise it is "finish" or "success".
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

class BookManagerFragmentViewModel (application: Application): BaseViewModel(application) {


    private val repository = AccountingBookRepo()

    suspend fun getAllBook(): Flow<ArrayList<Any>> {
        return flow {
            emit(ArrayList<Any>().apply { addAll(repository.getBooksWithCounts(getUid())) })
        }
            .flowOn(Dispatchers.IO)
    }


    /**
     * 删除账本
     *
     */
    fun deleteBook(book: AccountingBook?): Flow<String> {
        return flow {
            book?.run {
                repository.deleteBook(this)
            }
            // The current book is looked up after the delete. A null book skips the delete and
            // reaches this comparison with a null id.
            val bookId = BookManager.getInstance().getBookOrDefault(getUid()).bookId
            if(bookId == book?.bookId) {
                BookManager.getInstance().setCurrentBook(repository.getBook(getUid()))
                emit("changeBook")
            } else
                emit("finish")
        }
            .flowOn(Dispatchers.IO)
    }



    /**
     * 归档账本
     */
    fun archiveBook(book: AccountingBook?): Flow<String> {
        return flow {
            // A null book fails the flow with IllegalStateException, so the collector gets that
            // error instead of a result string.
            if(book == null) {
                throw IllegalStateException("book is null")
            }
            repository.archiveBook(book)
            if(book.isCurrentBook) {
                BookManager.getInstance().setCurrentBook(repository.getBook(getUid()))
                emit("changeBook")
            } else
                emit("success")
        }
            .flowOn(Dispatchers.IO)
    }


}
