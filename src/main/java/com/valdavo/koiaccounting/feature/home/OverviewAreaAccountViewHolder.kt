/*
 * Holds the account overview page and passes each bound value to that view, cast to
 * OverviewAreaAccountData.
 */
package com.valdavo.koiaccounting.feature.home

import com.valdavo.koiaccounting.data.model.OverviewAreaAccountData

class OverviewAreaAccountViewHolder(mItemView: OverviewAreaAccountView) : HomeViewHolder(mItemView) {
    val accountView: OverviewAreaAccountView = mItemView

    override fun bind(data: Any?) {
        accountView.setData(data as OverviewAreaAccountData)
    }
}
