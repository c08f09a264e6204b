/*
 * Binds a stored AccountingTag into its TagManagerItemView by forwarding it to setData on every
 * bind.
 */
package com.valdavo.koiaccounting.feature.tag

import com.valdavo.koiaccounting.data.room.entity.AccountingTag
import app.recycler.DataViewHolder

class TagManagerItemViewHolder(val mItemView: TagManagerItemView) :
    DataViewHolder<AccountingTag, TagManagerItemView>(mItemView) {

    override fun onBindData(data: AccountingTag, position: Int) {
        mItemView.setData(data)
    }
}
