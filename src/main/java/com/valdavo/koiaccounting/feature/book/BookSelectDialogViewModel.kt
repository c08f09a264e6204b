/*
 * Loads the user's books with counts from AccountingBookRepo on Dispatchers.IO and emits them
 * once.
 */
package com.valdavo.koiaccounting.feature.book

import android.app.Application
import app.ui.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import accounting.repo.AccountingBookRepo

class BookSelectDialogViewModel(application: Application) : BaseViewModel(application) {
    private val repository = AccountingBookRepo()

    suspend fun getAllBook(): Flow<ArrayList<Any>> = flow {
        val list = repository.getBooksWithCounts(getUid())
        // Copied into an ArrayList<Any> so the result fits BookListAdapter.updateItems, which also
        // takes section title items.
        val listTemp = ArrayList<Any>()
        listTemp.addAll(list)
        emit(listTemp)
    }.flowOn(Dispatchers.IO)
}
