/*
 * Shows a vertical list that mixes category rows and sub-category wrapper rows through one
 * adapter, and passes row clicks on to the view's nullable callback properties. Drag-to-reorder is
 * handled by a touch callback, and each finished move is reported through sortChangeCallback.
 * Expanding a category inserts a wrapper row after it with addSubItem, and removeSubItem or
 * collapseExpandedCategory take that row out again. The isShowSub flag on a category marks which
 * one is expanded. While the adapter's item list is null, every mutator does nothing.
 */
package com.valdavo.koiaccounting.feature.category

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.recycler.DividerDecoration
import app.recycler.HolderAdapter
import app.util.DensityUtils
import com.valdavo.koiaccounting.feature.addaccounting.CategorySubViewHolder
import com.valdavo.koiaccounting.data.model.AccountingCategorySubWrapper
import com.valdavo.koiaccounting.data.room.entity.AccountingCategory

class CategoryManagerListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    RecyclerView(context, attrs) {

    /**
     * Both the list and the touch callback use this adapter; the methods below edit its items list
     * in place and then send targeted notify calls.
     */
    private val holderAdapter: HolderAdapter = HolderAdapter(context)
    var onItemClickCallback: ((AccountingCategory) -> Unit)? = null
    var onEditItemClickCallback: ((AccountingCategory) -> Unit)? = null
    var onDeleteItemClickCallback: ((AccountingCategory) -> Unit)? = null
    var onCategorySubItemClickCallback: ((AccountingCategory) -> Unit)? = null
    var sortChangeCallback: ((Int, Int) -> Unit)? = null
    var mCategoryManagerItemTouchCallback: CategorySortItemTouchCallback? = null

    init {
        // The lambdas read the callback properties only when a click happens, so callers can
        // assign them after construction.
        holderAdapter.registerHolder(CategoryManagerViewHolder::class.java) { holder ->
            val managerItemView = holder.managerItemView
            managerItemView.setOnDeleteItemClickCallback { onDeleteItemClickCallback?.invoke(it) }
            managerItemView.setOnItemClickCallback { onItemClickCallback?.invoke(it) }
            managerItemView.setOnEditItemClickCallback { onEditItemClickCallback?.invoke(it) }
        }
        holderAdapter.registerHolder(CategorySubViewHolder::class.java) { holder ->
            holder.categorySubItemView.onCategorySubItemClickCallback = { category -> onCategorySubItemClickCallback?.invoke(category) }
        }
        this.adapter = holderAdapter
        layoutManager = LinearLayoutManager(context)

        val decoration = DividerDecoration()
        decoration.setDividerSize(DensityUtils.dp2px(10));
        addItemDecoration(
            decoration
        )
        // Built on the same adapter, so it can move entries in the shared items list while a row
        // is dragged.
        val categoryManagerItemTouchCallback =
            CategorySortItemTouchCallback(holderAdapter)
        // Kept in a public property so callers can reach the sort callback after init.
        mCategoryManagerItemTouchCallback = categoryManagerItemTouchCallback
        // Passes the two positions given by the touch callback straight through to
        // sortChangeCallback.
        categoryManagerItemTouchCallback.onMoveFinished = { i, i2 ->
            sortChangeCallback?.invoke(
                i,
                i2
            )
        }
        ItemTouchHelper(categoryManagerItemTouchCallback).attachToRecyclerView(this)
    }

    // Positions are counted among the category rows only
    private fun refreshItem(item: AccountingCategory?) {
        if (null == item) return
        val index = holderAdapter.items
            ?.filterIsInstance(AccountingCategory::class.java)
            ?.indexOfFirst { it == item } ?: -1
        if (index != -1) {
            holderAdapter.notifyItemChanged(index)
        }
    }

    fun removeCategory(item: AccountingCategory?) {
        // Drops the expanded wrapper row first, so it does not stay behind after its parent is
        // gone.
        if (item?.isShowSub == true) {
            removeSubItem()
        }
        val index = holderAdapter.items
            ?.indexOfFirst { it is AccountingCategory && item?.cid == it.cid }
        if (index != null && index != -1) {
            holderAdapter.items?.removeAt(index)
            holderAdapter.notifyItemRemoved(index)
        }
    }

    fun removeSubItem() {
        // Only the first wrapper row found is removed.
        val index = holderAdapter.items?.indexOfFirst { it is AccountingCategorySubWrapper } ?: -1
        if (index != -1) {
            holderAdapter.items?.removeAt(index)
            holderAdapter.notifyItemRemoved(index)
        }
    }

    fun collapseExpandedCategory() {
        val items = holderAdapter.items ?: return
        val category =
            items.filterIsInstance(AccountingCategory::class.java).find { it.isShowSub } ?: return
        // The category was found by isShowSub, so it is first deselected and redrawn, and only
        // then is the flag cleared and its wrapper row removed.
        category.isSelected = false
        refreshItem(category)
        if (category.isShowSub) {
            category.isShowSub = false
            removeSubItem()
        }
    }

    // Inserts the sub-category row right after its parent category
    fun addSubItem(data: AccountingCategorySubWrapper) {
        val items = holderAdapter.items ?: return
        val index = items
            .filterIsInstance(AccountingCategory::class.java)
            .indexOfFirst { it.cid == data.parentId }
        if (index != -1) {
            // Example: a parent at category index 2 gets its wrapper inserted at position 3.
            items.add(index + 1, data)
            holderAdapter.notifyItemInserted(index + 1)
        }
    }

    fun setData(data: List<Any>) {
        holderAdapter.setItems(data)
    }

    /**
     * Holds only category rows, with wrapper rows filtered out; it is null until the adapter has
     * items.
     */
    val data: List<AccountingCategory>?
        get() {
            val items = holderAdapter.items ?: return null
            return items.filterIsInstance(
                AccountingCategory::class.java
            )
        }

    /**
     * The first category flagged isShowSub, or null if none is expanded.
     */
    val showSubCategory: AccountingCategory?
        get() {
            val items = holderAdapter.items ?: return null
            return items.filterIsInstance(AccountingCategory::class.java).find { it.isShowSub }
        }
}
