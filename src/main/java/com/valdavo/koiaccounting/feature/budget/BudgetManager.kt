/*
 * Loads a book's total budget from the remote API. A non-empty result is saved through the budget
 * repository and then emitted to the collector. One shared instance is created lazily through the
 * companion object.
 */
package com.valdavo.koiaccounting.feature.budget

import app.sync.api.BudgetApi
import com.valdavo.koiaccounting.data.room.entity.AccountingBudget
import com.valdavo.koiaccounting.feature.book.BookManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import network.ServiceFactory
import accounting.repo.BudgetRepo

class BudgetManager {
    private val budgetApi: BudgetApi = ServiceFactory.create(BudgetApi::class.java)
    private val repository = BudgetRepo()

    /**
     * The default bookId is read from BookManager when the call is made. An unsuccessful response
     * or null data ends the flow with no emission, and an empty budget is still emitted even
     * though it is not saved.
     */
    fun getBudget(bookId: String = BookManager.getInstance().getCurrentBookId()): Flow<AccountingBudget> {
        return flow {
            val response = budgetApi.getBudgetTotal(bookId)
            if (response.isSuccessful()) {
                val budget = response.data
                if (budget != null) {
                    // Only budgets that carry data are cached locally
                    if (!budget.isEmptyData()) {
                        repository.saveBudget(budget)
                    }
                    emit(budget)
                }
            }
        }.flowOn(Dispatchers.IO)
    }

    companion object {
        private val instanceHolder = lazy { BudgetManager() }

        fun getInstance() = instanceHolder.value
    }
}
