package com.valdavo.koiaccounting.feature.detail

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.recycler.HolderAdapter
import com.valdavo.koiaccounting.data.model.BudgetOverviewAreaData
import com.valdavo.koiaccounting.data.model.OverviewAreaContainerData

/**
 * Home's month list: the overview header, the header's budget card, then each day's header
 * followed by its records. The screen registers a holder for each item type on mAdapter.
 */
class AccountingDetailListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    val mAdapter = HolderAdapter(context)

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = mAdapter
    }

    /**
     * A list led by an OverviewAreaContainerData gets that header's budget data as the next row,
     * shown by the budget card holder.
     */
    fun setData(list: List<Any>) {
        // Copied, so inserting the budget row leaves the caller's list as it was.
        val items = ArrayList(list)
        (items.firstOrNull() as? OverviewAreaContainerData)?.let { items.add(1, it.budgetOverviewAreaData) }
        mAdapter.setItems(items)
    }

    fun setBudgetData(data: BudgetOverviewAreaData) {
        val items = mAdapter.items ?: return
        val header = items.firstOrNull() as? OverviewAreaContainerData ?: return
        header.budgetOverviewAreaData = data
        // Index 1 is the budget row that setData puts right after the header.
        items[1] = data
        // Both the header and the budget card show this data, so rows 0 and 1 are redrawn
        // together.
        mAdapter.notifyItemRangeChanged(0, 2)
    }
}
