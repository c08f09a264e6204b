/*
 * Binds one category to a grid cell and turns a click into one of two callbacks. The setting-name
 * entry goes to onSettingNameClick, and any other category goes to onCategoryClick with its
 * on-screen bounds attached.
 */
package com.valdavo.koiaccounting.feature.addaccounting

import android.graphics.Rect
import app.recycler.DataViewHolder
import com.valdavo.koiaccounting.data.room.entity.AccountingCategory
import com.valdavo.koiaccounting.feature.category.CategoryGridItemView

class CategoryItemViewHolder(mItemView: CategoryGridItemView) : DataViewHolder<AccountingCategory, CategoryGridItemView>(mItemView) {
    private val categoryItemView = mItemView

    var onCategoryClick: ((category: AccountingCategory?) -> Unit)? = null
    var onSettingNameClick: ((category: AccountingCategory) -> Unit)? = null

    override fun onBindData(data: AccountingCategory, position: Int) {
        categoryItemView.setData(data)
    }

    init {
        // The click reads the category back from the view rather than from bound state; when it is
        // null, only onCategoryClick runs, and it gets null.
        mItemView.setOnClickListener { v ->
            val data = categoryItemView.getData()

            if (data?.isSettingName() == true) {
                onSettingNameClick?.invoke(data)
            } else {
                val rect = Rect()
                data?.itemRect = rect
                // The bounds are written into rect after it is set as itemRect, just before the
                // callback runs.
                categoryItemView.getGlobalVisibleRect(rect)
                onCategoryClick?.invoke(data)
            }
        }
    }
}
