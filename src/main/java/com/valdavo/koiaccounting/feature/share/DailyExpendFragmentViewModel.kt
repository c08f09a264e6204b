/*
 * Loads one day's account details on the Default dispatcher and turns them into a short display
 * list. The repository result is walked once, in order, and the finished list is emitted as a
 * single value.
 */
package com.valdavo.koiaccounting.feature.share

import android.app.Application
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import accounting.repo.AccountDetailRepo
import app.ui.BaseViewModel

class DailyExpendFragmentViewModel(application: Application) : BaseViewModel(application) {

    private val repository = AccountDetailRepo()

    /**
     * This is a cold flow, so the query runs again each time the flow is collected.
     */
    fun load(date: String):Flow<ArrayList<Any>> {
        return flow {
            val resultItems = ArrayList<Any>()
            // The first three details are shown as they are; all later ones are summed into one "other" item.
            repository.listDetailsByDay(userId, bookId, date)
                .forEachIndexed { index, item ->
                    if (index < 3) {
                        resultItems.add(item)
                    } else {
                        val otherItem =
                            resultItems.getOrNull(3) as AmountItem?
                        if (otherItem == null) {
                            resultItems.add(AmountItem(item.amount, "其它"))
                        } else {
                            otherItem.amount += item.amount
                        }
                    }
                }
            // Fewer than four details produce no AmountItem, and no details produce an empty list.
            emit(resultItems)
        }.flowOn(Dispatchers.Default)
    }
}
