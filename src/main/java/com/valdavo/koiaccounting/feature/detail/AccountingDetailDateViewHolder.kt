/*
 * Binds an AccountDetailDate to its card view and forwards taps on the card to an optional
 * callback.
 */
package com.valdavo.koiaccounting.feature.detail

import app.recycler.DataViewHolder
import com.valdavo.koiaccounting.data.model.AccountDetailDate

class AccountingDetailDateViewHolder(mItemView: AccountingDetailDateCardView) :
    DataViewHolder<AccountDetailDate, AccountingDetailDateCardView>(mItemView) {

    val cardView = mItemView

    var clickListener: ((data: AccountDetailDate?) -> Unit)? = null

    init {
        mItemView.setOnClickListener {
            // Passes the holder's data as it is when the tap happens; a tap does nothing while
            // clickListener is null.
            clickListener?.invoke(data)
        }
    }

    override fun onBindData(data: AccountDetailDate, position: Int) {
        cardView.setData(data)
    }
}
