/*
 * Shows the accounting categories of one type as a grid and tracks one selected parent category,
 * plus an optional selected subcategory. newInstance stores type, cid and bookId in the arguments.
 * onViewCreated wires the CategoryListView callbacks, then starts loadCategoryList, which passes
 * the view model a lambda choosing the id to keep selected. A parent click deselects the previous
 * parent, notifies the parent fragment through OnAccountSavedListener and toggles the sub-item
 * row. The host can reload, switch books, clear the selection or select by id.
 */
package com.valdavo.koiaccounting.feature.addaccounting

import login.LoginHelper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import com.valdavo.koiaccounting.base.KoiBaseAppFragment
import com.valdavo.koiaccounting.data.room.entity.AccountingBook
import com.valdavo.koiaccounting.data.room.entity.AccountingCategory
import com.valdavo.koiaccounting.feature.category.CategoryManageFragment
import com.valdavo.router.HostActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import app.ui.LaunchResult
import app.ui.launchInFragment
import com.valdavo.koiaccounting.core.log.AppLogger
import com.valdavo.koiaccounting.R

class CategoryGridListFragment : KoiBaseAppFragment() {

    private val viewModel: CategoryGridListViewModel by viewModels()

    private var categoryLoadJob: LaunchResult? = null

    /**
     * Assigned in initViews. onTypeChanged and filterCategories check isInitialized because they
     * may run before the view exists; the other public methods assume it is already set.
     */
    lateinit var categoryListView: CategoryListView

    /**
     * One-shot hook: it runs after the first successful emission and is then cleared, so later
     * emissions or reloads skip it unless it is set again.
     */
    var onLoadedCallback: (() -> Unit)? = null

    /**
     * Receives the clicked parent (possibly null) on item clicks, and the clicked subcategory on
     * sub clicks, whether it was selected or deselected.
     */
    var onCategorySelectedCallback: ((AccountingCategory?) -> Unit)? = null

    companion object {
        fun newInstance(
            type: String,
            cid: String? = null,
            bookId: String? = null,
        ): CategoryGridListFragment {
            val fragment = CategoryGridListFragment()
            val args = Bundle().apply {
                // A null cid or bookId is stored as a null value, so the matching getter returns
                // null.
                putString("type", type)
                putString("cid", cid)
                putString("bookId", bookId)
            }
            fragment.arguments = args
            return fragment
        }
    }

    private fun getBookIdArgument(): String? = arguments?.getString("bookId")

    private fun getTypeArgument(): String? = arguments?.getString("type")


    private fun getCidArgument(): String? = arguments?.getString("cid")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_accounting_type, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        // 初始加载分类列表
        loadCategoryList()
    }

    private fun initViews(view: View) {
        categoryListView = view.findViewById(R.id.category_view)
        categoryListView.onCategorySubItemClickCallback = { subItem ->
            onSubCategoryClick(subItem)
        }
        categoryListView.onItemCLickCallback = { item ->
            onItemClick(item)
        }
        categoryListView.onItemSettingCLickCallback = { item ->
            onItemSettingClick(item)
        }
        categoryListView.hasSettingIcon = true
    }

    private fun onSubCategoryClick(itemSubCategory: AccountingCategory) {
        // The sub item's own isSelected flag decides whether the selected parent remembers it or
        // forgets its sub choice.
        val parentCategory = categoryListView.getFirstSelectedCategory()
        if (itemSubCategory.isSelected) {
            parentCategory?.subCategorySelected = itemSubCategory
        } else {
            parentCategory?.subCategorySelected = null
        }
        categoryListView.notifyCategoryChanged(parentCategory)
        onCategorySelectedCallback?.invoke(itemSubCategory)
    }

    private fun onItemClick(clickItem: AccountingCategory?) {
        // Fires before any selection state below is changed.
        onCategorySelectedCallback?.invoke(clickItem)
        val selectedItem = categoryListView.getFirstSelectedCategory()
        // A different parent loses its selection, sub row and sub choice, so at most one parent
        // stays expanded; clicking the already selected item skips this.
        if (selectedItem != clickItem) {
            selectedItem?.isSelected = false
            if (selectedItem?.isShowSub == true) {
                selectedItem.isShowSub = false
                selectedItem.subCategorySelected = null
                categoryListView.removeSubItems()
            }
            categoryListView.notifyCategoryChanged(selectedItem)
        }
        clickItem?.isSelected = true
        categoryListView.notifyCategoryChanged(clickItem)

        // 获取父 Fragment 作为回调监听器
        getParentCallback()
            ?.onAccountSaved(getTypeArgument() ?: "")
        if (clickItem != null) {
            // Toggle: a second click on an expanded parent collapses it. Otherwise any leftover
            // sub row is removed before this parent expands, so A expanded, click A gives
            // collapse, and click A again gives expand.
            if (clickItem.isShowSub) {
                clickItem.isShowSub = false
                categoryListView.removeSubItems()
                clickItem.subCategoryList = null
                clickItem.subCategorySelected = null
                categoryListView.notifyCategoryChanged(clickItem)
            } else {
                if (categoryListView.hasSubItems()) {
                    categoryListView.removeSubItems()
                    clickItem.subCategoryList = null
                    clickItem.subCategorySelected = null
                    categoryListView.notifyCategoryChanged(clickItem)
                }
                showSubCategory(clickItem)
            }
        }
    }

    private fun onItemSettingClick(clickItem: AccountingCategory?) {
        // Opens category management for this list's type, whichever item's icon was clicked, and
        // only when the login check passes.
        if (LoginHelper.checkLogin(currentUser, context)) {
            val bundle = Bundle()
            bundle.putString("type", getTypeArgument())
            HostActivity.startFragment(context, CategoryManageFragment::class.java, bundle)
        }
    }

    private fun loadCategoryList() {
        categoryLoadJob = launchInFragment {
            viewModel
                .categoryListByType(getTypeArgument(), getBookIdArgument()) {
                    // Picks the id to keep selected: the chosen subcategory's cid, else the
                    // selected parent's cid, else the cid argument. Parent p1 with sub s2 gives
                    // s2; nothing selected gives the argument.
                    val selectedItem = categoryListView.getFirstSelectedCategory()
                    if (selectedItem?.subCategorySelected != null) {
                        selectedItem.subCategorySelected?.cid ?: getCidArgument()
                    } else {
                        selectedItem?.cid ?: getCidArgument()
                    }
                }
                .flowWithLifecycle(lifecycle)
                .flowOn(Dispatchers.IO)
                .collect {
                    // 数据加载完成，更新UI
                    categoryListView.setData(it)
                    onLoadedCallback?.invoke()
                    onLoadedCallback = null
                    AppLogger.tag("category").d("loadCategoryList success")
                }
        }.onError {
            logLoadError(it)
        }
    }

    private fun logLoadError(it: Throwable) {
        AppLogger.tag("add_detail").d("loadCategoryList $it")
    }

    private fun logSubCategoryError(it: Throwable) {
        AppLogger.tag("category").e(it)
    }

    fun getParentCallback(): OnAccountSavedListener? {
        return parentFragment as? OnAccountSavedListener
    }

    fun showSubCategory(parentCategory: AccountingCategory) {
        launchInFragment {
            viewModel.getSubCategory(parentCategory).collect {
                // Each emission replaces the sub items shown under this parent; failures are only
                // logged.
                categoryListView.showSubItems(parentCategory, it)
            }
        }.onError {
            logSubCategoryError(it)
        }
    }

    fun updateCategoryListByBook(
        book: AccountingBook,
        sub: AccountingCategory?
    ) {
        launchInFragment {
            // Each emission replaces the whole grid with the categories for the given book and
            // this list's type.
            viewModel.updateCategoryListByBook(book, getTypeArgument(), sub).collect {
                categoryListView.setData(it)
            }
        }
    }

    fun reloadData() {
        AppLogger.tag("category").log("reload data")
        // Runs the same query again, so the selection lambda keeps the current choice.
        loadCategoryList()
    }

    /**
     * 当收支类型改变时，清除已选中的分类
     */
    fun onTypeChanged(currentType: String) {
        // Only the list whose type differs from the new one clears its selection; the matching
        // list keeps it.
        if (getTypeArgument() != currentType) {
            // 类型已切换，该列表需要清除选中状态
            if (::categoryListView.isInitialized) {
                categoryListView.clearSelection()
            }
        }
    }

    /**
     * 根据分类ID筛选并选中分类
     */
    fun filterCategories(categoryId: String?) {
        if (::categoryListView.isInitialized) {
            // If the view is not created yet, the call is ignored.
            categoryListView.selectCategoryById(categoryId)
        }
    }
}
