/*
 * Binds one account detail row to its ChartDetailView; the position argument is not used, so what
 * is shown depends only on the row.
 */
package com.valdavo.koiaccounting.feature.chart.sub

import com.valdavo.koiaccounting.data.room.views.AccountDetailView
import app.recycler.DataViewHolder

class ChartDetailViewHolder(val mItemView: ChartDetailView) :
    DataViewHolder<AccountDetailView, ChartDetailView>(mItemView) {
    override fun onBindData(data: AccountDetailView, position: Int) {
        mItemView.setData(data)
    }
}
