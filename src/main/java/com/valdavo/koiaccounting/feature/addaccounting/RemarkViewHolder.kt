/*
 * Binds a RemarkItem by setting the view's remark text, which RemarkListView reads back on tap.
 */
package com.valdavo.koiaccounting.feature.addaccounting

import app.recycler.DataViewHolder

class RemarkViewHolder(mItemView: RemarkListItemView) : DataViewHolder<RemarkItem, RemarkListItemView>(mItemView) {
    val remarkItemView = mItemView
    override fun onBindData(data: RemarkItem, position: Int) {
        remarkItemView.setRemarkText(data.text)
    }
}
