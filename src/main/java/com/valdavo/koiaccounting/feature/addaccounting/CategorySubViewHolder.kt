/*
 * Holds a CategorySubListView row and passes each bound AccountingCategorySubWrapper to the view's
 * setData; the view is public so owners can reach it.
 */
package com.valdavo.koiaccounting.feature.addaccounting

import app.recycler.DataViewHolder
import com.valdavo.koiaccounting.data.model.AccountingCategorySubWrapper
import com.valdavo.koiaccounting.feature.category.CategorySubListView

class CategorySubViewHolder(mItemView: CategorySubListView) : DataViewHolder<AccountingCategorySubWrapper, CategorySubListView>(mItemView) {
    val categorySubItemView = mItemView


    override fun onBindData(data: AccountingCategorySubWrapper, position: Int) {
        categorySubItemView.setData(data)
    }
}
