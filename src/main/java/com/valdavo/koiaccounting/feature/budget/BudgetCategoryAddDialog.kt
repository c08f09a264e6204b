/*
 * Shows a bottom sheet where the user picks one category, then hands that category to
 * BudgetEditCategoryAmountDialog and closes itself. The view model's category flow fills the list,
 * and each emission triggers a posted pass that sizes the sheet to its content and locks dragging.
 * A list click only records the choice. The next button reads it, shows the amount dialog on the
 * parent fragment manager and dismisses this sheet. The listener set from outside fires when that
 * amount dialog closes, not when a category is picked.
 */
package com.valdavo.koiaccounting.feature.budget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.R
import com.valdavo.koi.base.ui.base.KoiBaseBottomSheetDialogFragment
import com.valdavo.koiaccounting.data.room.entity.AccountingCategory
import com.valdavo.koiaccounting.feature.addaccounting.CategoryListView
import com.valdavo.koiaccounting.R as AppR
import kotlinx.coroutines.launch

class BudgetCategoryAddDialog : KoiBaseBottomSheetDialogFragment() {
    private val viewModel: BudgetCategoryAddDialogViewModel by viewModels()

    // 已选中的类别
    private var selectedCategory: AccountingCategory? = null
    private var onCategoryAddedListener: ((AccountingCategory) -> Unit)? = null

    /** Runs when the amount dialog opened from here closes. */
    fun setOnCategoryAddedListener(listener: (AccountingCategory) -> Unit) {
        onCategoryAddedListener = listener
    }

    /**
     * The first read must come after onCreateView, because lazy keeps whatever it first gets, null
     * included.
     */
    private val categoryListView: CategoryListView? by lazy { view?.findViewById<CategoryListView>(AppR.id.categoryList) }

    private val nextButton: View? by lazy { view?.findViewById<View>(AppR.id.next) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the style is in place before the dialog is built.
        setStyle(STYLE_NO_TITLE, AppR.style.bottomSheetDialogTheme)
        disableAutoHeight()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            AppR.layout.dialogBudgetCategoryAdd,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        categoryListView?.run {
            // Later clicks replace the earlier choice, both in the list's highlight and in
            // selectedCategory.
            onItemCLickCallback = {
                categoryListView?.selectCategory(it)
                selectedCategory = it
            }
        }
        nextButton?.setOnClickListener {
            // A local copy lets the compiler treat the value as non-null inside the if branch and
            // inside the dismiss lambda.
            val selectedCategory = selectedCategory
            if (selectedCategory != null) {
                BudgetEditCategoryAmountDialog().let { dialog ->
                    dialog.arguments = Bundle().apply {
                        putParcelable("category", selectedCategory)
                        putString("categoryName", selectedCategory.name)
                        putString("categoryId", selectedCategory.cid)
                    }
                    // Reads the listener now, so the amount dialog's callback uses the one set at
                    // click time even after this sheet is gone.
                    val listener = onCategoryAddedListener
                    dialog.setDismissListener { listener?.invoke(selectedCategory) }
                    dialog.show(parentFragmentManager, "edit_budget")

                    // 移除当前弹窗
                    dismissAllowingStateLoss()
                }
            } else {
                Toast.makeText(requireContext(), "请先选择类别", Toast.LENGTH_SHORT).show()
            }
        }
        loadCategoryList()
    }

    private fun loadCategoryList() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return. Each emitted list replaces
            // the shown data.
            viewModel.categoryListByType().flowWithLifecycle(lifecycle, Lifecycle.State.STARTED).collect { list ->
                categoryListView?.setData(list)
                postSheetAdjust()
            }
        }
    }

    private fun postSheetAdjust() {
        // Posting lets layout run with the new data before the height is read. The view null check
        // skips this if the view is gone.
        view?.post {
            adjustSheetLayout()
        }
    }

    private fun adjustSheetLayout() {
        val target = requireView().measuredHeight
        applySheetHeight(target)
        // The sheet container is looked up by the Material library's id, which is why that R is
        // imported.
        val sheet = dialog?.findViewById<FrameLayout?>(R.id.design_bottom_sheet)
        sheet?.let { BottomSheetBehavior.from(it).isDraggable = false }
    }
}
