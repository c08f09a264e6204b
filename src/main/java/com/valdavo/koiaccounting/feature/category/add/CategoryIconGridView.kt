/*
 * A four-column RecyclerView grid of selectable category icons that reports taps through
 * onCategoryIconItemClickCallback. CategoryIconViewHolder and CategoryIconItemHolder (imported as
 * SelectableCategoryIconViewHolder) are both registered, and both route clicks to the same
 * callback; setData replaces the adapter's items.
 */
package com.valdavo.koiaccounting.feature.category.add

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valdavo.koiaccounting.feature.addaccounting.GridSpaceItemDecoration
import common.SelectableItem
import com.valdavo.koiaccounting.feature.category.add.CategoryIconItemHolder as SelectableCategoryIconViewHolder
import app.recycler.HolderAdapter
import app.util.dp

class CategoryIconGridView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : RecyclerView(context, attributeSet) {
    var onCategoryIconItemClickCallback: ((SelectableItem) -> Unit)? = null
    private val adapter = HolderAdapter(context)

    init {
        layoutManager = GridLayoutManager(context, 4)
        addItemDecoration(
            GridSpaceItemDecoration(
                4,
                14.dp,
                12.dp,
                68.dp
            ).apply {
                // The provider reads the adapter's item count at each call rather than a fixed
                // value.
                spanCountProvider = { adapter.itemCount }
            }
        )
        adapter.registerHolder(CategoryIconViewHolder::class.java) {
            // A null item is dropped, and no tap is reported while the callback is unset.
            it.onItemClick = { item -> item?.let { i -> onCategoryIconItemClickCallback?.invoke(i) } }
        }
        adapter.registerHolder(SelectableCategoryIconViewHolder::class.java) {
            it.onItemClick = { item -> item?.let { i -> onCategoryIconItemClickCallback?.invoke(i) } }
        }
        // The adapter is attached only after both holder types are registered.
        setAdapter(adapter)
    }

    fun setData(ls: List<SelectableItem>?) {
        adapter.setItems(ls)
    }
}
