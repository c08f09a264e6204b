/*
 * A dialog view model that creates or updates a single category's budget through the budget
 * repository. Each call returns a flow that runs on the IO dispatcher and emits "finish" once the
 * write returns.
 */
package com.valdavo.koiaccounting.feature.budget

import android.app.Application
import com.valdavo.koiaccounting.data.room.entity.AccountingBudget
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import accounting.repo.BudgetRepo as BudgetRepository
import app.ui.BaseViewModel

class BudgetEditCategoryAmountDialogViewModel(application: Application) :
    BaseViewModel(application) {

    private val repository = BudgetRepository()

    /**
     * The flow is cold, so the repository write runs only when it is collected; uid and bookId
     * come from BaseViewModel.
     */
    suspend fun createCategoryBudget(categoryId: String, amount: Double) = flow {
        repository.createBudgetCategory(amount, uid, bookId, categoryId)
        emit("finish")
    }.flowOn(Dispatchers.IO)

    suspend fun updateCategoryBudget(budget: AccountingBudget) = flow {
        repository.updateBudget(budget)
        emit("finish")
    }.flowOn(Dispatchers.IO)
}
