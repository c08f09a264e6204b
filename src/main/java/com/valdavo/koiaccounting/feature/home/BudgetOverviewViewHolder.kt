package com.valdavo.koiaccounting.feature.home

import com.valdavo.koiaccounting.data.model.BudgetOverviewAreaData
import com.valdavo.koiaccounting.feature.budget.BudgetOverviewAreaView

class BudgetOverviewViewHolder(mItemView: BudgetOverviewAreaView) : HomeViewHolder(mItemView) {

    override fun bind(data: Any?) {
        // The budget page may be bound before setBudgetData has run; such a binding is skipped
        // until data arrives.
        budgetView.setData((data ?: return) as BudgetOverviewAreaData)
    }

    val budgetView: BudgetOverviewAreaView = mItemView

}
