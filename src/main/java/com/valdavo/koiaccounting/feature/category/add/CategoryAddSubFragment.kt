/*
 * Adds a sub-category under a parent whose id, name and type come from the fragment arguments,
 * reusing the CategoryAddFragment2 screen with its own title and save path.
 */
package com.valdavo.koiaccounting.feature.category.add

import android.os.Bundle
import android.view.View
import com.valdavo.koiaccounting.R
import app.ui.launchInFragment

class CategoryAddSubFragment : CategoryAddFragment2() {

    private val parentId: String?
        get() = arguments?.getString("parentId")

    private val parentName: String?
        get() = arguments?.getString("parentName")

    private val parentType: String?
        get() = arguments?.getString("parentType")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        categoryAddTitle.text = getString(R.string.category_add_sub_title, parentName)
    }

    /**
     * Each value emitted by saveCategorySub shows a success toast and finishes the activity; a
     * null parentId or parentType is passed through as is.
     */
    override fun saveCategory(categoryName: String) {
        launchInFragment {
            viewModel.saveCategorySub(
                categoryName,
                parentId,
                parentType
            ).collect {
                showToast("保存成功")
                activity?.finish()
            }
        }
    }
}
