/*
 * Shows one icon item in a CategoryIconItemView and reports taps: the listener registered once in
 * init forwards whatever data is bound at tap time to onItemClick.
 */
package com.valdavo.koiaccounting.feature.category.add

import icon.BaseIconItem
import app.recycler.DataViewHolder

open class BaseCategoryIconViewHolder<T : BaseIconItem, View : CategoryIconItemView>(mItemView: View) :
    DataViewHolder<T, View>(mItemView) {
    val itemView: View = mItemView

    var onItemClick: ((BaseIconItem?) -> Unit)? = null

    init {
        mItemView.setOnClickListener { dispatchClick(this, it) }
    }

    override fun onBindData(data: T, position: Int) {
        itemView.setData(data)
    }

    companion object {
        private fun <T : BaseIconItem, View : CategoryIconItemView> dispatchClick(
            holder: BaseCategoryIconViewHolder<T, View>,
            view: android.view.View
        ) {
            // Does nothing while no callback is set.
            holder.onItemClick?.invoke(holder.data)
        }
    }
}
