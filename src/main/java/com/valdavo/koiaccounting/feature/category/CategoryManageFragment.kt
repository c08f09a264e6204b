/*
 * Shows the category management screen as a two-page ViewPager2, with page 0 for expense and page
 * 1 for income, kept in step with a CategoryTypeSelectorView. Taps on the selector move the pager,
 * and the page-change callback pushes the page back to the selector. The "type" argument picks the
 * starting page. The add button opens CategoryAddFragment2 with the type of the visible page, and
 * onAccountSaved forwards a type to every page fragment the adapter exposes.
 */
package com.valdavo.koiaccounting.feature.category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import app.ui.immersive.StatusBarHelper as StatusBarUtils
import com.valdavo.koiaccounting.base.KoiBaseAppFragment
import com.valdavo.koiaccounting.feature.addaccounting.CategoryTypeSelectorView
import com.valdavo.koiaccounting.feature.addaccounting.OnAccountSavedListener
import com.valdavo.koiaccounting.feature.category.add.CategoryAddFragment2
import com.valdavo.router.HostActivity
import com.valdavo.koiaccounting.R

class CategoryManageFragment : KoiBaseAppFragment(), OnAccountSavedListener {
    
    lateinit var mViewPager: ViewPager2
    lateinit var categoryTypeSelectorView: CategoryTypeSelectorView
    
    /**
     * Page 1 maps to "income" and any other index, including 0, maps to "expense". It needs
     * mViewPager, so it is only usable after onViewCreated.
     */
    val currentType: String
        get() = if (mViewPager.currentItem == 1) {
            "income"
        } else {
            "expense"
        }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied to the hosting activity's status bar in onCreate, before any view exists.
        StatusBarUtils.setLightStatusBar(requireActivity(), true)
        StatusBarUtils.setTransparentStatusBar(requireActivity())
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_category_manage, container, false)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        mViewPager = view.findViewById(R.id.view_pager)
        categoryTypeSelectorView = view.findViewById(R.id.categoryTypeSelector)
        // These only change the pager page; the selector is then updated back through
        // onPageSelected.
        categoryTypeSelectorView.incomeClickCallback = { showIncomeTab() }
        categoryTypeSelectorView.expenseClickCallback = { showExpenseTab() }

        view.findViewById<View>(R.id.addCategoryButton).setOnClickListener {
            onAddCategoryClick(it)
        }
        
        // The adapter is attached first so that selectInitialTab sets the current item on a
        // populated pager.
        setupViewPager()
        selectInitialTab()
    }
    
    private fun selectInitialTab() {
        val type = arguments?.getString("type")
        // A missing or unknown type matches no branch and leaves both the pager and the selector
        // at their defaults.
        when (type) {
            "income" -> {
                categoryTypeSelectorView.selectIncome()
                // smoothScroll false makes the screen open directly on the income page without
                // animating from expense.
                mViewPager.setCurrentItem(1, false)
            }
            "expense" -> {
                categoryTypeSelectorView.selectExpense()
                mViewPager.currentItem = 0
            }
        }
    }
    
    private fun showIncomeTab() {
        mViewPager.currentItem = 1
    }
    
    private fun showExpenseTab() {
        mViewPager.currentItem = 0
    }
    
    private fun onAddCategoryClick(view: View?) {
        val context = requireContext()
        val bundle = Bundle()
        // The type is read at tap time, so the new category goes to whichever page is showing.
        bundle.putString("type", currentType)
        HostActivity.startFragment(context, CategoryAddFragment2::class.java, bundle)
    }
    
    private fun setupViewPager() {
        val adapter = CategoryPagerAdapter(this)
        mViewPager.adapter = adapter
        
        mViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Any position other than 1 counts as expense, matching currentType.
            override fun onPageSelected(position: Int) {
                if (position == 1) {
                    // 切换到收入
                    categoryTypeSelectorView.selectIncome()
                } else {
                    // 切换到支出
                    categoryTypeSelectorView.selectExpense()
                }
            }
        })
    }
    
    override fun onAccountSaved(currentType: String) {
        val adapter = mViewPager.adapter

        if (adapter is CategoryPagerAdapter) {
            // Nothing happens when the adapter is not a CategoryPagerAdapter or its fragments list
            // is null; otherwise each page gets onTypeChanged with the saved type.
            adapter.fragments?.forEach { fragment ->
                fragment.onTypeChanged(currentType)
            }
        }
    }
}
