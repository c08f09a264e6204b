package com.valdavo.koiaccounting.feature.category

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * The manage screen's two pages: expense (0) and income (1), the order CategoryManageFragment's
 * currentType reads. When the screen is recreated, the pages the pager restores (tagged "f" and the
 * position) are taken instead of new ones, so onAccountSaved reaches the shown pages.
 */
class CategoryPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    val fragments: List<CategoryManagerListFragment> = listOf(
        fragment.childFragmentManager.findFragmentByTag("f0") as? CategoryManagerListFragment
            ?: CategoryManagerListFragment.newInstance("expense"),
        fragment.childFragmentManager.findFragmentByTag("f1") as? CategoryManagerListFragment
            ?: CategoryManagerListFragment.newInstance("income")
    )

    override fun createFragment(position: Int) = fragments[position]

    override fun getItemCount() = fragments.size
}
