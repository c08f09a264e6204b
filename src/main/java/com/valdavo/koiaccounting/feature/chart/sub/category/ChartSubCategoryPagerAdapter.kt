package com.valdavo.koiaccounting.feature.chart.sub.category

import androidx.viewpager2.adapter.FragmentStateAdapter as BaseFragmentAdapter
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle

class ChartSubCategoryPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle
) : BaseFragmentAdapter(fragmentManager, lifecycle) {
    /**
     * Built with the adapter. createFragment builds a fresh instance and stores it at its
     * position, so list order fixes pages: 0 week, 1 month, 2 year.
     */
    val fragments = arrayListOf(
        ChartSubCategoryDateWeekFragment(),
        ChartSubCategoryDateMonthFragment(),
        ChartSubCategoryDateYearFragment()
    )

    override fun getItemCount(): Int {
        return fragments.size
    }

    override fun createFragment(position: Int): Fragment {
        val fragment = when (position) {
            0 -> ChartSubCategoryDateWeekFragment()
            1 -> ChartSubCategoryDateMonthFragment()
            else -> ChartSubCategoryDateYearFragment()
        }
        fragments[position] = fragment
        return fragment
    }
}
