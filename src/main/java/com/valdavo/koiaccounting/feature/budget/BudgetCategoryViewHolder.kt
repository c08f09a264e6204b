/*
 * Recycler view holder that hands each AccountingBudget to its BudgetCategoryItemView on bind, and
 * lets callers read back whichever budget is currently bound.
 */
package com.valdavo.koiaccounting.feature.budget

import com.valdavo.koiaccounting.data.room.entity.AccountingBudget
import app.recycler.DataViewHolder

class BudgetCategoryViewHolder(private val mItemView: BudgetCategoryItemView) : DataViewHolder<AccountingBudget, BudgetCategoryItemView>(mItemView) {

    fun getBudget(): AccountingBudget? {
        return data
    }

    override fun onBindData(data: AccountingBudget, position: Int) {
        mItemView.setData(data)
    }
}
