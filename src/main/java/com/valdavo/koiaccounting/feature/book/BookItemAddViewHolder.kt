/*
 * Wraps a BookItemAddView as a list row whose binding ignores the given BookTitleItem and
 * position.
 */
package com.valdavo.koiaccounting.feature.book

import app.recycler.DataViewHolder

class BookItemAddViewHolder(itemView: BookItemAddView) :
    DataViewHolder<BookTitleItem, BookItemAddView>(itemView) {

    override fun onBindData(data: BookTitleItem, position: Int) {
    }
}
