/*
 * Exposes budget reads and writes for the current user and book as flows moved to the IO
 * dispatcher. Each call builds a new cold flow, so nothing runs until it is collected, and
 * collecting again repeats the repository work.
 */
package com.valdavo.koiaccounting.feature.budget

import android.app.Application
import app.ui.BaseViewModel
import com.valdavo.koiaccounting.data.model.BudgetOverviewAreaData
import com.valdavo.koiaccounting.data.room.entity.AccountingBudget
import app.common.formatYearMonthPattern as formatDate
import app.common.formatDateAs as formatWithPattern
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import accounting.repo.BudgetRepo as BudgetRepository

class BudgetManageFragmentViewModel(application: Application) :
    BaseViewModel(application) {

    private val budgetRepository = BudgetRepository()

    /**
     * The default month is formatted from the current date with "yyyy-MM" at each call, and the
     * repository flow is passed on rather than wrapped in a new one.
     */
    fun getBudgetList(data: String = Date().formatWithPattern("yyyy-MM")): Flow<List<AccountingBudget>> {
        return budgetRepository.getCategoryBudgetList(
            data,
            currentUserId(),
            currentBookId()
        ).flowOn(Dispatchers.IO)
    }

    fun clearBudget(): Flow<String> = flow {
        budgetRepository.clearBudget(currentUserId(), currentBookId())
        emit("success")
    }.flowOn(Dispatchers.IO)

    suspend fun deleteBudget(budget: AccountingBudget?): Flow<String> = flow {
        // getOrThrow turns a failed result into an exception in the collector, so "finish" is only
        // emitted after a successful delete.
        budgetRepository.delBudget(budget).getOrThrow()
        emit("finish")
    }.flowOn(Dispatchers.IO)

    /**
     * Runs on IO like the other flows (Room refuses the main thread).
     */
    fun getBudgetTotal(data: String = Date().formatDate()): Flow<BudgetOverviewAreaData> = flow {
        val budget = budgetRepository.getBudgetOverview(
            data,
            currentUserId(),
            currentBookId()
        )
        emit(budget)
    }.flowOn(Dispatchers.IO)
}
