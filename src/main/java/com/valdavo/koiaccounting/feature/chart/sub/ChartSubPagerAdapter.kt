/*
 * Backs a ViewPager2 with three prebuilt pages: week, month and year at positions 0 to 2.
 * createFragment hands out those same instances, so getFragment reaches the page the pager
 * displays. Indexes outside 0..2 throw.
 */
package com.valdavo.koiaccounting.feature.chart.sub

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter as FragmentPageAdapter

class ChartSubPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentPageAdapter(fragmentManager, lifecycle) {
    private val fragments = arrayListOf<ChartSubDetailDateBaseFragment>(
        ChartSubDetailWeekFragment(),
        ChartSubDetailMonthFragment(),
        ChartSubDetailYearFragment()
    )

    fun getFragmentList(): List<ChartSubDetailDateBaseFragment> {
        return fragments
    }

    fun getFragment(position: Int): ChartSubDetailDateBaseFragment {
        return fragments[position]
    }

    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

    override fun getItemCount(): Int =
        fragments.size
}
