/*
 * Binds an AccountingBook into a BookItemView and exposes its content and action layouts so
 * BookSwipeCallback can slide the content aside to reveal the actions.
 */
package com.valdavo.koiaccounting.feature.book

import app.recycler.DataViewHolder
import com.valdavo.koiaccounting.data.room.entity.AccountingBook
import android.view.View

class BookItemViewHolder(private val mItemView: BookItemView): DataViewHolder<AccountingBook, BookItemView>(mItemView),
    ActionViewProvider, Cancelable {

    override fun getView(): View {
        return mItemView.getContentLayout()
    }

    override fun getActionView(): View {
        return mItemView.getActionLayout()
    }

    override fun onBindData(data: AccountingBook, position: Int) {
        mItemView.bind(data)
    }

    fun getItemView() = mItemView

    /**
     * Returns false for the default book, and also when no data is bound yet; either way the row
     * cannot be swiped.
     */
    override fun isCancelable(): Boolean {
        return data?.let {
            it.isDefBook().not()
        } ?: false
    }
}
