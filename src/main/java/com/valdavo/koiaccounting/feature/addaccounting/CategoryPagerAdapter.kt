package com.valdavo.koiaccounting.feature.addaccounting

import androidx.fragment.app.Fragment
import com.valdavo.koiaccounting.data.room.entity.AccountingCategory
import androidx.viewpager2.adapter.FragmentStateAdapter

class CategoryPagerAdapter(
    fragment: Fragment,
    var keyword: String? = null,
    var subKeyword: String? = null,
    var onCategorySelected: ((category: AccountingCategory?) -> Unit)? = null,
    var onCloseCallback: (() -> Unit)? = null,
) : FragmentStateAdapter(fragment) {

    /**
     * These fragments are built once, from the constructor values; later changes to keyword or the
     * callbacks do not reach them. When the screen is recreated, the pages the pager restores
     * (tagged "f" and the position) are taken instead, so the shown pages get the callbacks.
     */
    val fragments = arrayListOf(
        (fragment.childFragmentManager.findFragmentByTag("f0") as? CategoryGridListFragment
            ?: CategoryGridListFragment.newInstance("expense", keyword, subKeyword)).apply {
            this.onCategorySelectedCallback = this@CategoryPagerAdapter.onCategorySelected
            this.onLoadedCallback = this@CategoryPagerAdapter.onCloseCallback
        },
        (fragment.childFragmentManager.findFragmentByTag("f1") as? CategoryGridListFragment
            ?: CategoryGridListFragment.newInstance("income", this.keyword, this.subKeyword)).apply {
            this.onCategorySelectedCallback = this@CategoryPagerAdapter.onCategorySelected
            this.onLoadedCallback = this@CategoryPagerAdapter.onCloseCallback
        },
    )

    /**
     * Filters both pages, including the one not on screen.
     */
    fun applyKeyword(keyword: String?) {
        fragments.forEach {
            it.filterCategories(keyword)
        }
    }

    override fun getItemCount(): Int {
        return fragments.size
    }

    /**
     * Position 0 is expense and 1 is income, following the list order.
     */
    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }
}
