/*
 * Binds a TagData into its TagManagerAddItemView by handing the data to the view's setData on each
 * bind.
 */
package com.valdavo.koiaccounting.feature.tag

import app.recycler.DataViewHolder

class TagManagerAddItemViewHolder(val mItemView: TagManagerAddItemView) :
    DataViewHolder<TagData, TagManagerAddItemView>(mItemView) {

    override fun onBindData(data: TagData, position: Int) {
        mItemView.setData(data)
    }
}
