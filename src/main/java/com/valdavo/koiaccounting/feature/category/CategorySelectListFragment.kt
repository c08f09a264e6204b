/*
 * Shows the categories of one type in a list and reports which one the user taps, leaving out a
 * category passed in as an argument. newInstance stores the type and that category in the
 * fragment's arguments, which are read back when the list loads. onViewCreated finds the list
 * view, routes its item clicks to categorySelectedCallback, then starts collecting the view
 * model's category flow. Each emission filters the list, calls loadedCallback and pins the list's
 * height.
 */
package com.valdavo.koiaccounting.feature.category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.viewModels
import com.valdavo.koiaccounting.R as ResIdsWe
import app.ui.launchInFragment
import com.valdavo.koi.base.ui.base.KoiBaseFragment
import com.valdavo.koiaccounting.data.room.entity.AccountingCategory
import com.valdavo.koiaccounting.feature.addaccounting.CategoryListView

class CategorySelectListFragment : KoiBaseFragment() {

    private val viewModel by viewModels<CategoryListViewModel>()

    private lateinit var categoryListView: CategoryListView

    /**
     * Called after every emission of the flow, even when no category argument was given and the
     * list got no data.
     */
    var loadedCallback : (()->Unit)? = null
    /**
     * When null, taps on list items are ignored.
     */
    var categorySelectedCallback : ((AccountingCategory)->Unit)? = null

    companion object {
        fun newInstance(type: String, category: AccountingCategory? = null): CategorySelectListFragment {
            return CategorySelectListFragment().apply {
                arguments = Bundle().apply {
                    putString("type", type)
                    putParcelable("category", category)
                }
            }
        }
    }

    private fun readCategoryArgument() : AccountingCategory? = arguments?.getParcelable("category")
    private fun getCategoryType() : String = arguments?.getString("type") ?: ""

    private fun loadCategoryList() {
        launchInFragment {
            // collect runs its block on each emission, so filtering, the loaded callback and the
            // height fix all repeat whenever the list updates.
            viewModel.loadCategoryList(getCategoryType()).collect { categoryList ->

                // The list is only shown when a category to move was passed in, and that category is left out
                readCategoryArgument()?.let { categoryToMove ->
                    categoryListView.setData(categoryList.filter { it.cid != categoryToMove.cid })
                }

                loadedCallback?.invoke()

                // Fix the list's height to its measured height once laid out
                categoryListView.post {
                    categoryListView.updateLayoutParams<ViewGroup.LayoutParams> {
                        height = categoryListView.height
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(ResIdsWe.layout.meta_category_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must be assigned before loadCategoryList, because the collector uses this lateinit view.
        categoryListView = view.findViewById(ResIdsWe.id.category_list)

        categoryListView.onItemCLickCallback = {
            categorySelectedCallback?.invoke(it)
        }

        loadCategoryList()
    }
}
