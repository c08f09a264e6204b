/*
 * Shows one EmojiItem in a CategoryEmojiItemView and forwards taps: the click listener registered
 * once in init hands the data bound at tap time to onItemClick, and nothing happens when no
 * callback is set.
 */
package com.valdavo.koiaccounting.feature.category.add

import ellelin.EmojiItem
import app.recycler.DataViewHolder

class CategoryEmojiViewHolder(mItemView: CategoryEmojiItemView) : DataViewHolder<EmojiItem, CategoryEmojiItemView>(mItemView) {
    val emojiView: CategoryEmojiItemView = mItemView

    var onItemClick: ((EmojiItem?) -> Unit)? = null

    init {
        mItemView.setOnClickListener { dispatchClick(this, it) }
    }

    override fun onBindData(data: EmojiItem, position: Int) {
        emojiView.setData(data)
    }

    companion object {
        private fun dispatchClick(holder: CategoryEmojiViewHolder, view: android.view.View) {
            holder.onItemClick?.invoke(holder.data)
        }
    }
}
