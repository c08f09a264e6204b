/*
 * Shows accounting categories in a five-column grid with click callbacks for categories, the
 * setting item and sub-category entries. HolderAdapter holds a mixed list of AccountingCategory
 * items and at most one AccountingCategorySubWrapper row, which spans the full width and sits
 * after the row of its parent category. Selection lives in each category's isSelected flag; every
 * select or clear method changes the flags first and then notifies the adapter. setData should
 * come before the other calls, since they all read adapter.items and return early or do nothing
 * when it is null.
 */
package com.valdavo.koiaccounting.feature.addaccounting

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import com.valdavo.koiaccounting.data.model.AccountingCategorySubWrapper
import com.valdavo.koiaccounting.data.room.entity.AccountingCategory
import app.util.DensityUtils
import app.recycler.HolderAdapter
import kotlin.math.floor

//分类列表
class CategoryListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {


    companion object {
        const val SPAN_COUNT = 5
    }

    private val adapter: HolderAdapter

    init {
        // Each holder type gets its callbacks when registered, and they forward to the dispatch
        // methods, so the view's public callback properties can be set or swapped at any time
        // after construction.
        adapter = HolderAdapter(context).apply {
            registerHolder(CategoryItemViewHolder::class.java) {
                // A null category from the holder is dropped here, so onItemCLickCallback only
                // ever receives a non-null category.
                it.onCategoryClick = {
                    it?.let { category -> dispatchItemClick(category) }
                }
                it.onSettingNameClick = {
                    dispatchItemSettingClick(it)
                }
            }
            registerHolder(CategorySubViewHolder::class.java) {
                it.categorySubItemView.onCategorySubItemClickCallback = {
                    dispatchSubItemClick(it)
                }
            }

        }
        clipChildren = false
        clipToPadding = false
        setAdapter(adapter)

        layoutManager = FlexboxLayoutManager(context)

        // This assignment replaces the FlexboxLayoutManager set just above, so the grid is the
        // layout manager in use.
        layoutManager = GridLayoutManager(context, SPAN_COUNT).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Span size is looked up by adapter position over the mixed list: a sub
                    // wrapper takes all 5 spans and each other item takes 1.
                    val data = adapter.getItem(position)
                    return when (data) {
                        is AccountingCategorySubWrapper -> {
                            SPAN_COUNT//占一整行
                        }

                        else -> {
                            1
                        }
                    }
                }
            }
        }


        addItemDecoration(
            GridSpaceItemDecoration(
                SPAN_COUNT,
                DensityUtils.dpToPx(16),
                DensityUtils.dpToPx(18),
                DensityUtils.dpToPx(68)
            ).apply {
                // The decoration reads the live item count on each call, so it follows inserts and
                // removals of the sub row.
                spanCountProvider = { countItems() }
            }
        )
    }


    private fun dispatchItemClick(category: AccountingCategory) {
        onItemCLickCallback?.invoke(category)
    }

    private fun dispatchItemSettingClick(category: AccountingCategory) {
        onItemSettingCLickCallback?.invoke(category)
    }

    private fun dispatchSubItemClick(category: AccountingCategory) {
        onCategorySubItemClickCallback?.invoke(category)
    }

    private fun countItems() = adapter.itemCount

    //移除子项
    fun removeSubItems() {
        // Only the first wrapper is removed; with a null list the index falls back to -1 and
        // nothing happens.
        val index = adapter.items?.indexOfFirst { it is AccountingCategorySubWrapper } ?: -1
        if (index != -1) {
            adapter.items?.removeAt(index)
            adapter.notifyItemRemoved(index)
        }
    }

    //是否展示子项
    fun hasSubItems(): Boolean =
        adapter.items?.any { it is AccountingCategorySubWrapper } ?: true

    //点击项目回调
    var onItemCLickCallback: ((category: AccountingCategory) -> Unit)? = null

    //点击设置回调
    var onItemSettingCLickCallback: ((category: AccountingCategory) -> Unit)? = null

    //点击子项回调
    var onCategorySubItemClickCallback: ((category: AccountingCategory) -> Unit)? = null

    var hasSettingIcon: Boolean = false//初始化 分类后是否显示设置项目

    //更新目标
    fun notifyCategoryChanged(category: AccountingCategory?) {
        category ?: return
        // The index is taken over all adapter items, so it matches the adapter position even
        // when a sub wrapper sits before the category.
        val pos =
            adapter.items?.indexOf(category) ?: -1
        if (pos != -1) {
            adapter.notifyItemChanged(pos)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun selectCategory(category: AccountingCategory?) {

        // Non-category items are skipped by the safe cast; passing null clears the flag on every
        // category.
        this@CategoryListView.adapter.items?.forEach {
            if (it == category) {
                category?.isSelected = true
            } else {
                (it as? AccountingCategory)?.isSelected = false
            }
        }

        adapter.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun selectCategoryById(id: String?) {
        this@CategoryListView.adapter.items?.filterIsInstance(AccountingCategory::class.java)
            ?.forEach {
                // Every category is compared by cid, so at most those with a matching id stay
                // selected.
                it.isSelected = it.cid == id
            }

        adapter.notifyDataSetChanged()
    }

    fun clearSelection() {
        // Only the first selected category is cleared; the method returns early when none is
        // selected or the list is null.
        val selected = adapter.items?.filterIsInstance(AccountingCategory::class.java)
            ?.firstOrNull { it.isSelected } ?: return
        selected.isSelected = false
        notifyCategoryChanged(selected)

        // The sub row is removed only when the cleared category had it open.
        if (selected.isShowSub) {
            selected.isShowSub = false
            removeSubItems()
        }
    }

    fun showSubItems(parentCategory: AccountingCategory, data: AccountingCategorySubWrapper) {

        // An empty sub list leaves the parent and the list unchanged.
        if (data.subList.isNotEmpty()) {
            parentCategory.isShowSub = true
            parentCategory.subCategoryList = data.subList
            data.parentRect = parentCategory.itemRect

            adapter.items?.apply {
                // The position is counted among categories only, then rounded up to the start of
                // the next 5-item row: pos 7 gives floor(7/5)*5+5 = 10, and pos -1 gives
                // floor(-0.2)*5+5 = 0.
                val pos = filterIsInstance(AccountingCategory::class.java).indexOf(parentCategory)
                var insertPos = (floor(pos / 5.toFloat())).toInt() * 5 + 5
                // If the parent sits in the last, partly filled row, for example 8 items with the
                // parent at 7, the insert is clamped to 8 so the row goes at the end.
                if (insertPos > size) {
                    insertPos = size
                }
                add(insertPos, data)
                adapter.notifyItemInserted(insertPos)
            }
        }
    }

    fun getFirstSelectedCategory():AccountingCategory? {
         return adapter.items?.filterIsInstance(AccountingCategory::class.java)
             ?.firstOrNull { it.isSelected }

    }

    /**
     * With hasSettingIcon set, the setting item is appended to the caller's list itself before it
     * goes to the adapter.
     */
    fun setData(list:List<Any>){
        if( hasSettingIcon ){
            (list as ArrayList<Any>).add(AccountingCategory.createSetting())//添加设置选项目
        }
        adapter.setItems(list)
    }

}
