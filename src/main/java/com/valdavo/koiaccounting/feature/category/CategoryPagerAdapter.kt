package com.valdavo.koiaccounting.feature.category

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * The manage screen's two pages: expense (0) and income (1), the order CategoryManageFragment's
 * currentType reads.
 */
class CategoryPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    /**
     * Positions follow this list, so reordering it changes which type each page and currentType
     * stand for.
     */
    val fragments: List<CategoryManagerListFragment> = listOf(
        CategoryManagerListFragment.newInstance("expense"),
        CategoryManagerListFragment.newInstance("income")
    )

    override fun createFragment(position: Int) = fragments[position]

    override fun getItemCount() = fragments.size
}
