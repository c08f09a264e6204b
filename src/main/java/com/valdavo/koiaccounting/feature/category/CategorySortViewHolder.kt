/*
 * Binds one AccountingCategory to a CategorySortItemView by loading its asset icon URI and setting
 * its name; the position is not used.
 */
package com.valdavo.koiaccounting.feature.category

import app.recycler.DataViewHolder
import com.valdavo.koiaccounting.data.room.entity.AccountingCategory

class CategorySortViewHolder(mItemView: CategorySortItemView) :
    DataViewHolder<AccountingCategory, CategorySortItemView>(mItemView) {

    override fun onBindData(data: AccountingCategory, position: Int) {
        (itemView as CategorySortItemView).apply {
            iconView.setImageURI(data.assetIconUri)
            nameView.text = data.name
        }
    }
}
