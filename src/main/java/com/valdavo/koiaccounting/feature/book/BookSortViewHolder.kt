/*
 * Shows one AccountingBook as a list row, copying its name and colour onto the row's book button
 * on every bind.
 */
package com.valdavo.koiaccounting.feature.book

import app.recycler.DataViewHolder
import com.valdavo.koiaccounting.data.room.entity.AccountingBook

class BookSortViewHolder(mItemView: BookSortItemView) :
    DataViewHolder<AccountingBook, BookSortItemView>(mItemView) {

    private val itemView = mItemView


    override fun onBindData(data: AccountingBook, position: Int) {
        itemView.bookButton.setBookName(data.bookName)
        itemView.bookButton.setBookColor(data.bookColor)
    }
}
