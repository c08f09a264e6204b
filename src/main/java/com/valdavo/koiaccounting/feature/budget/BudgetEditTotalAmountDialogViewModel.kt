/*
 * A dialog view model for a book's total budget. It creates, updates or deletes the budget through
 * the repository, and each action is a cold flow that runs only when collected. An update with an
 * amount of exactly zero is sent to deletion instead.
 */
package com.valdavo.koiaccounting.feature.budget

import android.app.Application
import com.valdavo.koiaccounting.data.room.entity.AccountingBudget
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import accounting.repo.BudgetRepo as BudgetRepository
import app.ui.BaseViewModel

class BudgetEditTotalAmountDialogViewModel(application: Application) :
    BaseViewModel(application) {

    private val repository: BudgetRepository = BudgetRepository()
    var inputAmount: Double? = null

    fun createTotalAmount(amount: Double) = flow {
        // The empty string carries no data and only signals that the create call finished.
        repository.createBudgetTotal(amount, uid, bookId)
        emit("")
    }.flowOn(Dispatchers.IO)

    /**
     * There is no flowOn here, so this runs on the collector's context, which is IO when reached
     * through updateBudget.
     */
    fun delete(budget: AccountingBudget) = flow {
        emit(
            repository.delBudget(budget)
        )
    }

    fun updateBudget(budget: AccountingBudget) = flow {
        // A zero amount removes the budget instead of updating it
        if (budget.amount == 0.0) {
            delete(budget).collect {
                emit(it)
            }
        } else {
            emit(repository.updateBudget(budget))
        }
    }.flowOn(Dispatchers.IO)
}
