/*
 * Exposes the home screen's records, overview totals and budget as cold flows over three
 * repositories, filtered by month plus the inherited bookId and uid. Nothing runs until a flow is
 * collected, and null inputs to the edit flows end collection with an exception instead of
 * touching a repository.
 */
package com.valdavo.koiaccounting.feature.home

import accounting.repo.AccountDetailRepo
import accounting.repo.AccountingBookRepo
import accounting.repo.BudgetRepo
import android.app.Application
import com.valdavo.koiaccounting.data.model.OverviewAreaContainerData
import com.valdavo.koiaccounting.data.room.entity.AccountingCategory
import com.valdavo.koiaccounting.data.room.views.AccountDetailView
import com.valdavo.koiaccounting.feature.sync.KoiSync
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import app.ui.BaseViewModel

class HomeViewModel(application: Application): BaseViewModel(application) {

    private val repository = AccountDetailRepo()
    private val budgetRepository = BudgetRepo()
    private val overviewRepository = AccountingBookRepo()

    suspend fun syncData(): Flow<String> {
        return KoiSync.sync()
    }

    suspend fun getAccountDetailListByMonth(month: String) =
        flow {
            val list = repository.listDailyGroups(
                date = month,
                bookId = bookId,
                uid = uid
            )
            emit(list)
        }.flowOn(Dispatchers.IO)

    fun deleteAccountRecord(record: AccountDetailView?) =
        flow {
            // Throwing here reaches the collector before deleteDetail is called, so a null record
            // deletes nothing.
            if (record == null) {
                throw IllegalStateException("record is null")
            }
            repository.deleteDetail(record.toDetail())
            emit("delete_success")
        }.flowOn(Dispatchers.IO)

    suspend fun getHomeListData(month: String) =
        flow {
            val newData = ArrayList<Any>()
            // The three reads run one after another on the IO dispatcher, and nothing is emitted
            // until all of them finish.
            val accountOverview = repository.getOverviewArea(
                month, uid, bookId
            )
            val listRecord = repository.listDailyGroups(
                month, uid, bookId
            )
            val budgetOverview = budgetRepository.getBudgetOverview(
                month, uid, bookId
            )
            val overviewData = OverviewAreaContainerData(
                accountOverview, budgetOverview
            )
            // The combined overview goes first, so index 0 always holds the container data and the
            // daily groups start at index 1; with no records the list has one element.
            newData.add(overviewData)
            newData.addAll(listRecord)
            emit(newData)
        }.flowOn(Dispatchers.IO)

    /**
     * This flow has no flowOn, so unlike the others the repository call runs in the collector's
     * context.
     */
    suspend fun getOverviewAreaAccountData(month: String) =
        flow {
            emit(repository.getOverviewArea(month, uid, bookId))
        }

    fun getOverviewAreaTotalBudget(date: String) =
        flow {
            emit(budgetRepository.getBudgetOverview(date, uid, bookId))
        }.flowOn(Dispatchers.IO)


    fun updateCategory(record: AccountDetailView?, category: AccountingCategory?) =
        flow<String> {
            // Category is checked first, so when both arguments are null the error names the
            // category.
            if (category == null) {
                throw IllegalStateException("category is null")
            }
            if (record == null) {
                throw IllegalStateException("detail is null")
            }
            // The record changes in memory first; clearDetailTags then gets the new category's cid
            // and the record's book, user and record ids.
            record.updateCategory(category)
            val detail = record.toDetail()
            repository.clearDetailTags(
                category.cid,
                detail.bookId,
                detail.uid,
                detail.recordId
            )
            emit("update_success")
        }.flowOn(Dispatchers.IO)
}
