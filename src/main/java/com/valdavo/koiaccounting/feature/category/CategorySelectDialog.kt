/*
 * Shows a full-width, bottom-anchored dialog where the user picks an accounting category on a
 * two-page pager, then returns the choice through onCategorySelected. The pager adapter gets the
 * book and category ids from the arguments and writes each pick into the view model's
 * selectedCategory, which Done reads. The page-change callback and the type selector's click
 * callbacks keep the selector and the pager in step in both directions.
 */
package com.valdavo.koiaccounting.feature.category

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import com.valdavo.koiaccounting.R
import app.ui.showToast
import com.valdavo.koi.base.ui.base.KoiBaseDialogFragment
import com.valdavo.koiaccounting.data.room.entity.AccountingCategory
import com.valdavo.koiaccounting.feature.addaccounting.CategoryPagerAdapter
import com.valdavo.koiaccounting.feature.addaccounting.CategoryTypeSelectorView
import com.valdavo.koiaccounting.feature.addaccounting.OnAccountSavedListener

class CategorySelectDialog : KoiBaseDialogFragment(), OnAccountSavedListener {

    /**
     * viewModels() ties this to the dialog, so the value the pager callback stores is the one Done
     * later checks.
     */
    val viewModel: CategorySelectViewModel by viewModels()

    private lateinit var cancelButton: View
    private lateinit var doneButton: View
    private lateinit var mViewPager: ViewPager2
    private lateinit var categoryTypeSelectorView: CategoryTypeSelectorView

    /**
     * If the caller leaves this unset, Done still dismisses the dialog but the choice is dropped.
     */
    var onCategorySelected: ((AccountingCategory?) -> Unit)? = null

    /**
     * A missing key and a null passed to newInstance both give an empty string, e.g.
     * newInstance(null, null) yields categoryId == "" and bookId == "".
     */
    private val categoryId: String
        get() = arguments?.getString("categoryId") ?: ""

    val bookId: String
        get() = arguments?.getString("bookId") ?: ""

    /**
     * Only usable after setupPager has set the adapter; the cast throws if the pager holds another
     * adapter type.
     */
    private val pagerAdapter: CategoryPagerAdapter
        get() = mViewPager.adapter as CategoryPagerAdapter

    // Fixes the pager's height to its current measured height.
    private fun updatePagerHeight() {
        val layoutParams = mViewPager.layoutParams
        layoutParams.height = mViewPager.height
        mViewPager.layoutParams = layoutParams
    }

    /**
     * Runs from onViewCreated after both views are bound, because it wires callbacks on each.
     */
    private fun setupPager() {
        mViewPager.adapter = CategoryPagerAdapter(
            this,
            categoryId,
            bookId,
            { viewModel.selectedCategory = it },
            {
                // When the adapter fires this callback, it applies the preset category id; the
                // height is pinned in a posted task so it is read after the pager has laid out.
                pagerAdapter.applyKeyword(categoryId)
                mViewPager.post { updatePagerHeight() }
            }
        )
        mViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Position 1 is treated as income and any other position as expense, matching the
                // selector callbacks below that switch to pages 1 and 0.
                if (position == 1) categoryTypeSelectorView.selectIncome()
                else categoryTypeSelectorView.selectExpense()
            }
        })
        categoryTypeSelectorView.expenseClickCallback = { mViewPager.currentItem = 0 }
        categoryTypeSelectorView.incomeClickCallback = { mViewPager.currentItem = 1 }
    }

    /**
     * Forwards the saved type to each page fragment the adapter holds.
     */
    override fun onAccountSaved(currentType: String) {
        pagerAdapter.fragments.forEach { fragment ->
            fragment.onTypeChanged(currentType)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window sizing is set here, before any view exists.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setGravity(Gravity.BOTTOM)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_category_select, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cancelButton = view.findViewById(R.id.cancel_button)
        doneButton = view.findViewById(R.id.done_button)
        mViewPager = view.findViewById(R.id.view_pager)
        categoryTypeSelectorView = view.findViewById(R.id.category_type_selector_view)

        setupPager()

        cancelButton.setOnClickListener {
            dismissAllowingStateLoss()
        }

        doneButton.setOnClickListener {
            // Done only shows the toast until a category is chosen; after that it notifies the
            // caller and then dismisses.
            if (viewModel.selectedCategory == null) {
                showToast("请选择类别")
                return@setOnClickListener
            }
            onCategorySelected?.invoke(viewModel.selectedCategory)
            dismissAllowingStateLoss()
        }
    }

    companion object {
        fun newInstance(bookId: String?, categoryId: String?): CategorySelectDialog = CategorySelectDialog().apply {
            arguments = Bundle().apply {
                putString("bookId", bookId)
                putString("categoryId", categoryId)
            }
        }
    }
}
