/*
 * Each method returns a cold Flow whose repository work runs on the IO dispatcher only when it is
 * collected, so the screen decides when each query or save runs. Lists are read for the
 * BaseViewModel's uid and bookId.
 */
package com.valdavo.koiaccounting.feature.category

import accounting.repo.AccountCategoryRepo
import android.app.Application
import app.ui.BaseViewModel
import com.valdavo.koiaccounting.data.room.entity.AccountingCategory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/** The sort screen's lists (main categories of a type, or the subs of a parent) and their saving. */
class CategorySortViewModel(application: Application) : BaseViewModel(application) {
    private val repository = AccountCategoryRepo()

    fun getCategoryList(type: String?): Flow<List<Any>> = flow<List<Any>> {
        // A null type falls back to the expense categories.
        emit(repository.getCategoriesByType(uid, bookId, type ?: AccountingCategory.TYPE_EXPENSE))
    }.flowOn(Dispatchers.IO)

    fun getSubCategoryList(parentId: String): Flow<List<Any>> = flow<List<Any>> {
        emit(repository.getSubCategories(uid, bookId, parentId))
    }.flowOn(Dispatchers.IO)

    fun changeOrder(list: List<AccountingCategory>): Flow<String> = flow {
        repository.updateCategoryBatch(list)
        // The empty string only signals that the batch update has finished.
        emit("")
    }.flowOn(Dispatchers.IO)
}
