/*
 * Exposes book reordering and book loading as cold flows that run their repository work on
 * Dispatchers.Default. Nothing happens until a returned flow is collected.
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

class BookSortViewModel(application: Application) : BaseViewModel(application) {

    private val bookRepository = AccountingBookRepo()

    fun changeOrder(changeList: List<AccountingBook>) : Flow<String> {
        return flow {
            bookRepository.updateBooks(changeList)
            // The empty string is only a completion signal sent after the update returns. If
            // updateBooks throws, the flow ends without emitting.
            emit("")
        }.flowOn(Dispatchers.Default)
    }


    fun getAllBook(): Flow<ArrayList<Any>> {
        return flow {
            // The books are copied into an ArrayList<Any>, which is the type the flow emits.
            val res : ArrayList<Any> = ArrayList()
            val list = bookRepository.getBooksExcludingDefault(currentUserId())
            res.addAll(list)
            emit(res)
        }.flowOn(Dispatchers.Default)
    }

}
