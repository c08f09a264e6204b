/*
 * Recycler view holder that passes each BudgetOverviewAreaData to its BudgetOverviewAreaView2 to
 * display when bound.
 */
package com.valdavo.koiaccounting.feature.budget

import com.valdavo.koiaccounting.data.model.BudgetOverviewAreaData
import app.recycler.DataViewHolder

class BudgetOverviewAreaViewHolder(val mItemView: BudgetOverviewAreaView2) :
    DataViewHolder<BudgetOverviewAreaData, BudgetOverviewAreaView2>(mItemView) {

    override fun onBindData(data: BudgetOverviewAreaData, position: Int) {
        mItemView.setData(data)
    }
}
