/*
 * Supplies a two-page pager of CategorySelectListFragment instances, expense at position 0 and
 * income at position 1. Both pages start from the same category and share one selection callback
 * and one dismiss callback. The pages are built in the constructor, and createFragment hands back
 * these same instances. The init block then hands the callbacks to any list fragments the child
 * fragment manager has restored.
 */
package com.valdavo.koiaccounting.feature.category

import androidx.fragment.app.Fragment
import com.valdavo.koiaccounting.data.room.entity.AccountingCategory
import androidx.viewpager2.adapter.FragmentStateAdapter as BaseFragmentStateAdapter

class CategorySelectPagerAdapter(
        fragment: Fragment,
        category: AccountingCategory?,
        var onCategorySelected: ((AccountingCategory) -> Unit)? = null, private var onDismiss: (() -> Unit)? = null
) :
        BaseFragmentStateAdapter(fragment) {

    /**
     * This list fixes the page order and page count that createFragment and getItemCount read
     * from.
     */
    val fragments =
            arrayListOf(
                    CategorySelectListFragment.newInstance("expense", category).also {
                        it.categorySelectedCallback = onCategorySelected
                        // onDismiss is wired to the fragment's loaded callback, so it fires
                        // whenever that fragment reports it has loaded.
                        it.loadedCallback = onDismiss
                    },
                    CategorySelectListFragment.newInstance(
                            "income",
                            category
                    ).also {
                        it.categorySelectedCallback = onCategorySelected
                        it.loadedCallback = onDismiss

                    }
            )

    init {
        // Pages restored by the fragment manager are separate instances and need the callbacks too.
        fragment.childFragmentManager.fragments.filterIsInstance<CategorySelectListFragment>().forEach {
            it.categorySelectedCallback = onCategorySelected
            it.loadedCallback = onDismiss
        }
    }

    override fun createFragment(position: Int) = fragments[position]
    override fun getItemCount() = fragments.size
}
