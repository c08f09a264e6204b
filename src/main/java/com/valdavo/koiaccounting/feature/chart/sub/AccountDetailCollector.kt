/*
 * Adapts a flow of account detail rows to the year fragment, handing every emitted list, null
 * included, straight to its detail adapter.
 */
package com.valdavo.koiaccounting.feature.chart.sub

import com.valdavo.koiaccounting.data.room.views.AccountDetailView
import kotlinx.coroutines.flow.FlowCollector

internal class AccountDetailCollector(private val fragment: ChartSubDetailYearFragment) :
    FlowCollector<List<AccountDetailView>?> {
    override suspend fun emit(value: List<AccountDetailView>?) {
        fragment.detailAdapter.setItems(value)
    }
}
