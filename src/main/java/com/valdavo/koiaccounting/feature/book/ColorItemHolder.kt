/*
 * Shows a BookColorState in a ColorItemView and reports its color through onItemClick on tap.
 */
package com.valdavo.koiaccounting.feature.book

import android.view.View
import app.recycler.DataViewHolder

class ColorItemHolder(private val mItemView: ColorItemView) :
    DataViewHolder<BookColorState, ColorItemView>(mItemView) {

    var onItemClick: ((String) -> Unit)? = null

    init {
        mItemView.setOnClickListener { handleItemClick(it) }
    }

    private fun handleItemClick(view: View) {
        // Clicks before any binding still fire, passing the fallback instead of a null color.
        onItemClick?.invoke(data?.color ?: "")
    }

    override fun onBindData(data: BookColorState, position: Int) {
        mItemView.setColorItem(data)
    }
}
