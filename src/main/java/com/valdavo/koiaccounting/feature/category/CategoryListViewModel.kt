/*
 * Loads the accounting categories of one type for the current user and book, running the
 * repository query on the IO dispatcher and emitting the whole list once.
 */
package com.valdavo.koiaccounting.feature.category

import android.app.Application
import app.ui.BaseViewModel
import com.valdavo.koiaccounting.data.room.entity.AccountingCategory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import accounting.repo.AccountCategoryRepo

class CategoryListViewModel(application: Application) : BaseViewModel(application) {

    private val repository = AccountCategoryRepo()

    /**
     * The flow is cold, so every new collection runs the query again and nothing is cached between
     * calls.
     */
    fun loadCategoryList(categoryType: String) = flow<List<AccountingCategory>> {
        val list = repository.getCategoriesByType(userId(), bookId(), categoryType)
        emit(list)
    }.flowOn(Dispatchers.IO)
}
