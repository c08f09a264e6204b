/*
 * A screen for picking the category that a batch of account detail rows should move to. Top-level
 * categories for the "type" argument stream into CategoryListView. A click selects a category and
 * expands or collapses its sub-categories. Confirming hands the parcelled "detail_list" to the
 * view model's changeCategory. Any later emission of categoryName is taken as completion: it shows
 * a count toast, posts CategoryDefaults on EventBus and finishes the host activity.
 */
package com.valdavo.koiaccounting.feature.category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.valdavo.koiaccounting.R
import app.ui.launchInFragment
import app.ui.immersive.StatusBarHelper as StatusBarUtils
import com.valdavo.koiaccounting.base.KoiBaseAppFragment
import com.valdavo.koiaccounting.data.room.entity.AccountingCategory
import com.valdavo.koiaccounting.data.room.views.AccountDetailView
import com.valdavo.koiaccounting.feature.addaccounting.CategoryListView
import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.launch
import com.valdavo.koiaccounting.core.log.AppLogger

class CategoryTransferSelectFragment : KoiBaseAppFragment() {

    /**
     * The view model is scoped to this fragment, so selectedCategory lasts only as long as this
     * screen does.
     */
    private val viewModel by viewModels<CategoryTransferSelectViewModel>()

    private lateinit var categoryListView: CategoryListView
    private lateinit var sureBtn: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These status bar settings are applied in onCreate, before any view exists, and act on
        // the whole host activity.
        StatusBarUtils.setStatusBarLightMode(requireActivity(), true)
        StatusBarUtils.setStatusBarTransparent(requireActivity())
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_category_transfer_select, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        categoryListView = view.findViewById(R.id.category_list_view)
        sureBtn = view.findViewById(R.id.sure_btn)
        sureBtn.apply {
            setOnClickListener {
                confirmTransfer()
            }
        }

        // Deselect and collapse the previous category, then toggle the sub categories of the clicked one
        categoryListView.onItemCLickCallback = { c ->
            viewModel.selectedCategory = c
            val selected: AccountingCategory? = categoryListView.getFirstSelectedCategory()
            if (selected != c) {
                // The earlier selection is cleared only when a different category is clicked.
                // Clicking the same category keeps it selected and goes straight to the expand or
                // collapse toggle below.
                selected?.isSelected = false

                // Collapsing the earlier category here means that sub-items from at most one
                // category are shown at a time.
                if (selected?.isShowSub == true) {
                    selected.isShowSub = false
                    selected.subCategorySelected = null
                    categoryListView.removeSubItems()
                }
                categoryListView.notifyCategoryChanged(selected)
            }
            c?.isSelected = true
            categoryListView.notifyCategoryChanged(c)

            c?.let {
                // A second click on an expanded category collapses it. It also drops its loaded
                // sub list and any chosen sub-category.
                if (c.isShowSub) {
                    c.isShowSub = false
                    categoryListView.removeSubItems()
                    c.subCategoryList = null
                    c.subCategorySelected = null
                    categoryListView.notifyCategoryChanged(c)
                } else {
                    // Leftover sub rows from another category are removed before the new ones are
                    // requested.
                    if (categoryListView.hasSubItems()) {
                        categoryListView.removeSubItems()
                        c.subCategoryList = null
                        c.subCategorySelected = null
                        categoryListView.notifyCategoryChanged(c)
                    }
                    showSubCategory(c)
                }
            }
        }

        // The toast count comes from the arguments list, not from a result of the view model.
        viewModel.categoryName.observe(viewLifecycleOwner) {
            val list = getDetailList()
            val size = list?.size ?: 0
            if (size > 0) {
                Toast.makeText(context, "${size}条数据成功转移", Toast.LENGTH_SHORT).show()
            }
            EventBus.getDefault().post(CategoryDefaults())

            activity?.finish()
        }

        loadCategoryList()
    }

    private fun loadCategoryList() {
        viewLifecycleOwner.lifecycleScope.launch {
            // A missing "type" argument is passed on as null.
            val flow = viewModel.categoryListByType(arguments?.getString("type"))
            // Collection pauses below STARTED and resumes on return, which re-applies setData with
            // the latest list.
            flow.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .collect {
                    categoryListView.setData(it)
                }
        }
    }

    private fun showSubCategory(c: AccountingCategory) {
        // Errors from the sub-category flow are only logged under the "category" tag.
        launchInFragment {
            viewModel.getSubCategory(c).collect {
                categoryListView.showSubItems(c, it)
            }
        }.onError {
            AppLogger.tag("category").e(it)
        }
    }

    /**
     * Returns null when there are no arguments or no "detail_list" entry.
     */
    fun getDetailList(): ArrayList<AccountDetailView>? = arguments?.getParcelableArrayList("detail_list")

    fun confirmTransfer() {
        // With no detail list, confirming does nothing: no toast, no event and the screen stays
        // open.
        getDetailList()?.let {
            viewModel.changeCategory(it)
        }
    }
}
