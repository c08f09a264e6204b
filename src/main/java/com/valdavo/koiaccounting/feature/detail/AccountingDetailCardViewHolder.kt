/*
 * Binds each AccountDetailView row in a recycler list by passing it straight to the card view's
 * setData.
 */
package com.valdavo.koiaccounting.feature.detail

import com.valdavo.koiaccounting.data.room.views.AccountDetailView
import app.recycler.DataViewHolder

class AccountingDetailCardViewHolder(val cardView: AccountingDetailCardView) :
        DataViewHolder<AccountDetailView, AccountingDetailCardView>(cardView) {

    override fun onBindData(data: AccountDetailView, position: Int) {
        cardView.setData(data)
    }
}
