/*
 * A header of fixed height that holds a ViewPager2 filling it, paged by a HomeAdapter created with
 * two entries. Both setters only pass their data on to that adapter.
 */
package com.valdavo.koiaccounting.feature.home

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import com.valdavo.koiaccounting.data.model.BudgetOverviewAreaData
import com.valdavo.koiaccounting.data.model.OverviewAreaAccountData

/**
 * Home's list header: a pager whose first page is the month's expense/income overview and the
 * second the remaining budget (HomeAdapter).
 */
class OverviewAreaContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val homeAdapter = HomeAdapter(arrayListOf(0, 1))

    init {
        // 150 dp converted to pixels, e.g. 300 px at density 2.0; toInt() drops any fraction.
        layoutParams = MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            (150 * resources.displayMetrics.density).toInt()
        )
        // The pager is built here with the adapter already set, then added to match the container
        // in both directions.
        addView(ViewPager2(context).also { it.adapter = homeAdapter },
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setAccountData(data: OverviewAreaAccountData) {
        homeAdapter.setAccountData(data)
    }

    fun setBudgetData(data: BudgetOverviewAreaData) {
        homeAdapter.setBudgetData(data)
    }
}
