/*
 * A five-column RecyclerView grid of emoji items that reports taps through
 * onCategoryEmojiItemClickCallback. setData swaps the adapter's items, and markSelected sets
 * isSelected on those items in place and redraws the whole list.
 */
package com.valdavo.koiaccounting.feature.category.add

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valdavo.koiaccounting.feature.addaccounting.GridSpaceItemDecoration
import common.SelectableItem
import ellelin.EmojiItem
import app.recycler.HolderAdapter
import app.util.dp

class CategoryEmojiListView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : RecyclerView(context, attributeSet) {


    var onCategoryEmojiItemClickCallback: ((EmojiItem) -> Unit)? = null
    private val adapter = HolderAdapter(context)

    init {
        setAdapter(adapter)
        layoutManager = GridLayoutManager(context, 5)
        addItemDecoration(
            GridSpaceItemDecoration(
                5,
                14.dp,
                12.dp,
                68.dp
            ).apply {
                // spanCountProvider reads the adapter's current item count each time it is called,
                // so it follows later setData calls.
                spanCountProvider = { adapter.itemCount }
            }
        )
        adapter.registerHolder(CategoryEmojiViewHolder::class.java) {
            // A null item from the holder is dropped, and no tap is reported while the callback is
            // unset.
            it.onItemClick = { item ->
                item?.let { i -> onCategoryEmojiItemClickCallback?.invoke(i) }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun markSelected(item: SelectableItem?) {
        // Each SelectableItem becomes selected only if it equals item, so passing null clears
        // every selection; other entries are skipped.
        adapter.items?.let { itemList ->
            itemList.filterIsInstance<SelectableItem>().forEach { selectableItem ->
                selectableItem.isSelected = selectableItem == item
            }
        }
        // The flags change in place with no diff information, so the whole adapter is notified.
        adapter.notifyDataSetChanged()
    }

    fun setData(ls: List<SelectableItem>?) {
        adapter.setItems(ls)
    }
}
