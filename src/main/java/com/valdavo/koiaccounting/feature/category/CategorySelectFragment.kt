/*
 * Shows a bottom-anchored category picker that closes as soon as a category is chosen on one of
 * its pager pages. The optional parcelable "category" argument goes to the pager adapter, whose
 * first callback forwards the pick to onCategorySelected and dismisses, and whose second pins the
 * pager's height after layout. The page-change callback and the type selector's callbacks keep the
 * selected tab and the page in step.
 */
package com.valdavo.koiaccounting.feature.category

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.valdavo.koiaccounting.R
import com.valdavo.koi.base.ui.base.KoiBaseDialogFragment
import com.valdavo.koiaccounting.data.room.entity.AccountingCategory
import com.valdavo.koiaccounting.feature.addaccounting.CategoryTypeSelectorView

class CategorySelectFragment : KoiBaseDialogFragment() {

    private lateinit var mCategoryTypeSelectorView: CategoryTypeSelectorView
    private lateinit var mViewPager: ViewPager2

    /**
     * Null when no arguments were set or the "category" key is absent; it is passed to the adapter
     * as is.
     */
    private val categoryArgument: AccountingCategory?
        get() = arguments?.getParcelable("category")

    /**
     * Receives a non-null category; if unset, the dialog still dismisses after a pick.
     */
    var onCategorySelected: ((AccountingCategory) -> Unit)? = null

    // Fixes the pager's height to its current measured height.
    private fun updatePagerHeight() {
        val layoutParams = mViewPager.layoutParams
        layoutParams.height = mViewPager.height
        mViewPager.layoutParams = layoutParams
    }

    private fun setupPager() {
        mViewPager.adapter = CategorySelectPagerAdapter(this, categoryArgument, {
            onCategorySelected?.invoke(it)
            dismissAllowingStateLoss()
        }, {
            // Posted so the height is read in a later task, after the pager has laid out its page.
            mViewPager.post { updatePagerHeight() }
        })
        mViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                if (position == 1) mCategoryTypeSelectorView.selectIncome()
                else mCategoryTypeSelectorView.selectExpense()
            }
        })
        mCategoryTypeSelectorView.expenseClickCallback = { mViewPager.currentItem = 0 }
        mCategoryTypeSelectorView.incomeClickCallback = { mViewPager.currentItem = 1 }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setGravity(Gravity.BOTTOM)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_category_select, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mCategoryTypeSelectorView = view.findViewById(R.id.category_type_selector_view)
        mViewPager = view.findViewById(R.id.view_pager)

        // Needs both views bound above, since setupPager wires callbacks on each.
        setupPager()
    }
}
