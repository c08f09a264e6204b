/*
 * Binds a ShareToggle to a template item view and passes clicks on that item to an optional
 * callback.
 */
package com.valdavo.koiaccounting.feature.share

import app.recycler.DataViewHolder

class DailyTemplateItemViewHolder(mItemView: ShareDailyTemplateItemView) :
    DataViewHolder<ShareToggle, ShareDailyTemplateItemView>(mItemView) {

    private val templateView = mItemView

    init {
        mItemView.setOnClickListener {
            data?.let { listener?.invoke(it) }
        }
    }

    /**
     * While this is null, clicks do nothing.
     */
    var listener: ((ShareToggle) -> Unit)? = null

    override fun onBindData(data: ShareToggle, position: Int) {
        templateView.setData(data)
    }
}
