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
     * callbacks do not reach them.
     */
    val fragments = arrayListOf(
        CategoryGridListFragment.newInstance("expense", keyword, subKeyword).apply {
            this.onCategorySelectedCallback = this@CategoryPagerAdapter.onCategorySelected
            this.onLoadedCallback = this@CategoryPagerAdapter.onCloseCallback
        },
        CategoryGridListFragment.newInstance("income", this.keyword, this.subKeyword).apply {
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
