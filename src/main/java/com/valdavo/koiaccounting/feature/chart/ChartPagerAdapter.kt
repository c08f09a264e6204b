/*
 * Supplies the three chart pages to ViewPager2 in week, month, year order. createFragment returns
 * the instances built here. After a state restore the fragment manager may hold other instances,
 * so getFragment looks up the attached one by tag and falls back to the list.
 */
package com.valdavo.koiaccounting.feature.chart

import androidx.viewpager2.adapter.FragmentStateAdapter as BaseFragmentAdapter
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle

internal class ChartPagerAdapter(
    private val fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
) : BaseFragmentAdapter(fragmentManager, lifecycle) {

    private val fragmentList: ArrayList<ChartDateBaseFragment> = arrayListOf(
        ChartDateWeekFragment(),
        ChartDateMonthFragment(),
        ChartDateYearFragment(),
    )

    val fragments: List<ChartDateBaseFragment>
        get() = fragmentList.indices.map { getFragment(it) }

    override fun createFragment(position: Int): Fragment = fragmentList[position]

    fun getFragment(position: Int): ChartDateBaseFragment {
        // Uses the tag the base adapter gives each page; with the default item id equal to the
        // position, position 1 looks up f1.
        return (fragmentManager.findFragmentByTag("f${getItemId(position)}") as? ChartDateBaseFragment)
            ?: fragmentList[position]
    }

    override fun getItemCount(): Int = fragmentList.size
}
