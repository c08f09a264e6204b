/*
 * Binds an AccountingBook into a BookArchiveItemView for an archive list, and forwards taps on its
 * more icon to onMoreClickListener with the tapped view and the bound book.
 */
package com.valdavo.koiaccounting.feature.book

import android.view.View
import com.valdavo.koiaccounting.data.room.entity.AccountingBook
import app.recycler.DataViewHolder

class BookArchiveViewHolder(private val mItemView: BookArchiveItemView): DataViewHolder<AccountingBook, BookArchiveItemView>(mItemView) {

    var onMoreClickListener: ((view: View, data: AccountingBook?) -> Unit)? = null

    init {
        mItemView.getMMoreIcon().setOnClickListener { onMoreClickListener?.invoke(it, data) }
    }

    override fun onBindData(data: AccountingBook, position: Int) {
        mItemView.setData(data)
    }

}
