/*
 * Binds an AccountingCategory into a CategoryManagerItemView and exposes that view as
 * managerItemView, which the touch callback uses to slide the row's content.
 */
package com.valdavo.koiaccounting.feature.category

import app.recycler.DataViewHolder
import com.valdavo.koiaccounting.data.room.entity.AccountingCategory

class CategoryManagerViewHolder(mItemView: CategoryManagerItemView) :
    DataViewHolder<AccountingCategory, CategoryManagerItemView>(mItemView) {
    val managerItemView = mItemView

    override fun onBindData(data: AccountingCategory, position: Int) {
        managerItemView.setData(data)
    }
}
