package com.valdavo.koiaccounting.feature.home

import com.valdavo.koiaccounting.data.model.BudgetOverviewAreaData
import com.valdavo.koiaccounting.feature.budget.BudgetOverviewAreaView

class BudgetOverviewViewHolder(mItemView: BudgetOverviewAreaView) : HomeViewHolder(mItemView) {

    override fun bind(data: Any?) {
        // The cast throws on null, so the budget page must not be bound before setBudgetData has
        // run.
        budgetView.setData(data as BudgetOverviewAreaData)
    }

    val budgetView: BudgetOverviewAreaView = mItemView

}
