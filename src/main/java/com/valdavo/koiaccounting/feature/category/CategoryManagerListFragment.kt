/*
 * Shows the categories of one type in a reorderable, swipeable list, expands one main category at
 * a time to show its sub-categories, and sends edit, delete, promote and demote actions through
 * dialogs and the view model. The list view reports user actions through callbacks wired in
 * onViewCreated. Each handler either changes only the expansion state in the view or starts a
 * view-model flow whose results update the list. The "type" argument set by newInstance drives the
 * category query and onTypeChanged. After a promote or demote succeeds, initData reloads the whole
 * list.
 */
package com.valdavo.koiaccounting.feature.category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.valdavo.koiaccounting.base.KoiBaseAppFragment
import com.valdavo.koiaccounting.data.room.entity.AccountingCategory
import com.valdavo.koiaccounting.feature.addaccounting.OnAccountSavedListener
import com.valdavo.koiaccounting.feature.category.add.CategoryAddFragment2
import com.valdavo.koiaccounting.feature.category.add.CategoryAddSubFragment
import com.valdavo.router.HostActivity
import app.ui.launchInFragment as fragmentEvent
import com.valdavo.koiaccounting.core.log.AppLogger
import com.valdavo.koiaccounting.R
import com.valdavo.koiaccounting.feature.category.CategoryManagerListFragmentViewModel as CategoryManagerListViewModel

class CategoryManagerListFragment : KoiBaseAppFragment() {

    /**
     * Null when the parent fragment does not implement the listener, in which case the
     * notification after a click is skipped.
     */
    private val parentCallback: OnAccountSavedListener?
        get() = parentFragment as? OnAccountSavedListener

    /**
     * Read from the arguments on every access; null when the fragment was created without
     * newInstance or without a "type" entry.
     */
    private val type: String?
        get() {
            return if (arguments != null) {
                arguments!!.getString("type")
            } else {
                null
            }
        }

    val viewModel: CategoryManagerListViewModel by viewModels()

    private lateinit var categoryManagerListView: CategoryManagerListView

    companion object {
        /**
         * Stores the type under the "type" key, which the type getter reads back.
         */
        fun newInstance(type: String): CategoryManagerListFragment {
            val fragment = CategoryManagerListFragment()
            val args = Bundle()
            args.putString("type", type)
            fragment.arguments = args
            return fragment
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_category_manager_list,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        categoryManagerListView = view.findViewById(R.id.categoryManagerListView)
        // Moving an item from 5 to 2 renumbers positions 2 through 5 with orderId 2, 3, 4 and 5.
        // Only that range is sent to changeOrder, and the items are the list's own objects, so the
        // view keeps the new orderIds.
        categoryManagerListView.sortChangeCallback = { from, to ->
            val data = categoryManagerListView.data
            if (data != null) {
                // Renumber the moved range so orderId follows the new positions
                val subList = data.subList(minOf(from, to), maxOf(from, to) + 1)
                subList.forEachIndexed { index, accountingCategory ->
                    accountingCategory.orderId = index + minOf(
                        from,
                        to
                    )
                }
                viewModel.changeOrder(subList)
            }
        }
        categoryManagerListView.onCategorySubItemClickCallback = {
            showEditDialog(it)
        }
        categoryManagerListView.onEditItemClickCallback = {
            showEditDialog(it)
        }
        // Only one category is expanded at a time, tracked by the view's showSubCategory.
        categoryManagerListView.onItemClickCallback = {
            if (it != null) {
                val lastExpanded = categoryManagerListView.showSubCategory
                // A different category was tapped: the previous one is collapsed and its sub rows
                // are removed before the new sub-categories load.
                if (lastExpanded != it) {
                    lastExpanded?.isShowSub = false
                    it.isShowSub = true
                    refreshView()
                    loadSubCategories(it)
                } else if (!it.isShowSub) {
                    it.isShowSub = true
                    loadSubCategories(it)
                } else {
                    it.isShowSub = false
                    refreshView()
                }
                // Runs after every non-null click and sends an empty string when there is no type.
                parentCallback?.onAccountSaved(type ?: "")
            }
        }
        categoryManagerListView.onDeleteItemClickCallback = {
            if (categoryManagerListView.mCategoryManagerItemTouchCallback?.isButtonsVisible == true) {
                showDeleteDialog(it)
                categoryManagerListView.mCategoryManagerItemTouchCallback?.resetSwipe()
            }
        }
        initData()
        observeDeleteEvent()
    }

    private fun refreshView() {
        // Only removes the sub rows; it does not reload data.
        categoryManagerListView.removeSubItem()
    }

    private fun initData() {
        fragmentEvent { // 按类型筛选类别
            // The lambda reads the expanded category at the moment it is called, not when initData
            // ran. Collection pauses below STARTED and resumes at STARTED, and each emission
            // replaces the whole list through setData.
            viewModel
                .categoryListByType(type) { categoryManagerListView.showSubCategory }
                .flowWithLifecycle(
                    lifecycle,
                    Lifecycle.State.STARTED
                )
                .collect { list ->
                    categoryManagerListView.setData(list)
                }

        }.onError {
            AppLogger.tag("category").e(it)
        }
    }

    private fun loadSubCategories(parentCategory: AccountingCategory?) {
        // A null parent loads nothing.
        parentCategory ?: return
        fragmentEvent {
            viewModel
                .getSubCategory(parentCategory)
                .collect { lists ->
                    categoryManagerListView.addSubItem(lists)
                }
        }
    }

    /**
     * Removes the category from the view once for each value the delete flow emits; failures are
     * logged under "category".
     */
    fun deleteCategory(category: AccountingCategory?) {
        category ?: return
        fragmentEvent {
            viewModel.deleteCategory(category)
                .collect {
                    categoryManagerListView.removeCategory(category)
                }
        }.onError {
            AppLogger.tag("category").e(it)
        }
    }

    /**
     * On success, shows a toast and starts a fresh initData so the promoted category appears among
     * the main categories.
     */
    fun changeToMain(child: AccountingCategory?) {
        fragmentEvent {
            viewModel.changeToMain(child)
                .collect {
                    showToast("修改成功")
                    initData()
                }
        }
    }


    fun changeToSub(child: AccountingCategory?, parent: AccountingCategory?) {
        fragmentEvent {
            viewModel.changeToSub(child, parent).collect {
                showToast("修改成功")
                initData()
            }
        }
    }

    /**
     * Tied to viewLifecycleOwner, so the observer stops when the view is destroyed. Each message
     * resets any open swipe and shows a deletion toast.
     */
    fun observeDeleteEvent() {
        viewModel.getMessageLiveData().observe(viewLifecycleOwner) {
            categoryManagerListView.mCategoryManagerItemTouchCallback?.resetSwipe()
            Toast.makeText(context, "类别已删除", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Collapses only when the shown type differs. The isInitialized check covers calls made before
     * onViewCreated has set the view.
     */
    fun onTypeChanged(currentType: String) {
        if (type != currentType) {
            if (this::categoryManagerListView.isInitialized) {
                categoryManagerListView.collapseExpandedCategory()
            }
        }
    }

    /**
     * A category that has sub-categories cannot become a sub-category. Otherwise the parent picked
     * in CategorySelectFragment is passed to changeToSub.
     */
    fun showParentSelect(category: AccountingCategory?) {
        category ?: return
        if (category.hasSub) {
            showToast("该类别下有子类别，该类别不能更改为子类别")
            return
        }
        val categorySelectDialog = CategorySelectFragment()
        val bundle = Bundle()
        bundle.putParcelable("category", category)
        categorySelectDialog.arguments = bundle
        categorySelectDialog.onCategorySelected = { it ->
            changeToSub(category, it)
        }
        categorySelectDialog.show(childFragmentManager, "category_select")
    }


    /**
     * Categories with sub-categories cannot be deleted. The transfer option is offered only when
     * the category has records, and it opens CategoryTransferListFragment with the category.
     */
    fun showDeleteDialog(category: AccountingCategory?) {
        category ?: return
        if (category.hasSub) {
            showToast("该类别下包含二级类别，无法删除，请先删除二级类别")
            return
        }
        CategoryManagerDeleteConfirmDialog().apply {
            transferable = category.hasRecord
            onConfirmCallback = {
                deleteCategory(category)
            }
            onTransferCallback = {
                val args = Bundle().apply {
                    putParcelable("category", category)
                }
                HostActivity.startFragment(
                    context,
                    CategoryTransferListFragment::class.java,
                    args
                )
            }
            // The qualified receiver is needed because inside apply a bare childFragmentManager
            // would resolve to the dialog's own manager.
            show(this@CategoryManagerListFragment.childFragmentManager, "delete_confirm")
        }
    }

    /**
     * The category may be null; it is still put into the bundle and passed to each action.
     */
    fun showEditDialog(category: AccountingCategory?) {
        val categoryEditSelectDialog = CategoryEditSelectDialog()
        val bundle = Bundle()
        bundle.putParcelable("category", category)
        categoryEditSelectDialog.arguments = bundle
        categoryEditSelectDialog.onEditCallback = {
            val args = Bundle().apply {
                putParcelable("category", category)
            }
            HostActivity.startFragment(
                categoryEditSelectDialog.requireContext(),
                CategoryAddFragment2::class.java,
                args
            )
        }
        categoryEditSelectDialog.onDeleteCallback = {
            showDeleteDialog(category)
        }
        categoryEditSelectDialog.onAddSubCallback = {
            // A main category gets a new sub-category; a sub-category (two levels at most) opens
            // the sorting of its parent's sub-categories.
            val addSub = category?.parentId == null
            val args = Bundle().apply {
                if (category?.parentId != null) {
                    putString("parentId", category.parentId)
                    putString("parentName", category.name)
                }
                putString("type", category?.type)
                if (addSub) {
                    putString("parentId", category?.cid)
                    putString("parentName", category?.name)
                    putString("parentType", category?.type)
                }
            }
            HostActivity.startFragment(
                categoryEditSelectDialog.requireContext(),
                if (addSub) CategoryAddSubFragment::class.java else CategorySortFragment::class.java, args
            )
        }
        categoryEditSelectDialog.onChangeToMainCallback = {
            changeToMain(category)
        }
        categoryEditSelectDialog.onChangeToSubCallback = {
            showParentSelect(category)
        }
        categoryEditSelectDialog.show(childFragmentManager, "edit_select")
    }

}
