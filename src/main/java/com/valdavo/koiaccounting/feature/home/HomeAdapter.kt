/*
 * Supplies a RecyclerView with one full-size page per entry of items, where the entries are only
 * counted and never read. Each position is its own view type, and the two setters store the latest
 * account or budget data and then rebind every page.
 */
package com.valdavo.koiaccounting.feature.home

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valdavo.koiaccounting.data.model.BudgetOverviewAreaData
import com.valdavo.koiaccounting.data.model.OverviewAreaAccountData
import com.valdavo.koiaccounting.feature.budget.BudgetOverviewAreaView

/**
 * Only the size of items matters, so a list with two entries gives the account page at 0 and the
 * budget page at 1.
 */
class HomeAdapter(private val items: ArrayList<Int> = ArrayList()) : RecyclerView.Adapter<HomeViewHolder>() {

    private var accountData: OverviewAreaAccountData? = null
    private var budgetData: BudgetOverviewAreaData? = null

    override fun onBindViewHolder(holder: HomeViewHolder, position: Int) {
        // Positions past 1 get no bind call and keep whatever their view already shows.
        if (position == 0)  {
            holder.bind(accountData)
        } else if (1 == position) {
            holder.bind(budgetData)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeViewHolder {
        // Every view type other than 1, including types from positions past 1, builds an account
        // page.
        if (viewType == 1) {
            val view = BudgetOverviewAreaView(parent.context)
            view.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return BudgetOverviewViewHolder(view)
        } else {
            val view = OverviewAreaAccountView(parent.context)
            view.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return OverviewAreaAccountViewHolder(view)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setAccountData(data: OverviewAreaAccountData) {
        accountData = data
        // notifyDataSetChanged rebinds all pages, so the budget page is bound again with its
        // stored value as well.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    // The position doubles as the view type: 0 is the account overview, 1 the budget overview.
    override fun getItemViewType(position: Int): Int {
        return position
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setBudgetData(data: BudgetOverviewAreaData) {
        this.budgetData = data
        notifyDataSetChanged()
    }
}
