/*
 * Binds a combined overview item by passing its account part and then its budget part to the
 * container view's two setters.
 */
package com.valdavo.koiaccounting.feature.home

import app.recycler.DataViewHolder
import com.valdavo.koiaccounting.data.model.OverviewAreaContainerData

class OverviewAreaContainerViewHolder(mItemView: OverviewAreaContainerView) :
    DataViewHolder<OverviewAreaContainerData, OverviewAreaContainerView>(mItemView) {
    val containerView = mItemView

    override fun onBindData(data: OverviewAreaContainerData, position: Int) {
        containerView.setAccountData(data.accountData)
        containerView.setBudgetData(data.budgetOverviewAreaData)
    }

}
