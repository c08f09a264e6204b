/*
 * Builds a cold flow that loads the categories of one type for the current user and book on the IO
 * dispatcher and emits that list once per collection.
 */
package com.valdavo.koiaccounting.feature.budget

import android.app.Application
import app.ui.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import accounting.repo.AccountCategoryRepo

class BudgetCategoryAddDialogViewModel(application: Application) :
    BaseViewModel(application) {

    private val categoryRepository = AccountCategoryRepo()

    /**
     * The type defaults to "expense", and each new collect runs the repository query again.
     */
    fun categoryListByType(type: String = "expense"): Flow<List<Any>> = flow {
        val categoryList = categoryRepository.getCategoriesByType(
            currentUserId(),
            currentBookId(),
            type
        )
        emit(categoryList)
    }.flowOn(Dispatchers.IO)
}
