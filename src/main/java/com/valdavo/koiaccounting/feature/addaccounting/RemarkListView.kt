/*
 * Shows remark items in a horizontal list. setData replaces the adapter's items, and tapping a row
 * sends that row's text to onRemarkClickCallback.
 */
package com.valdavo.koiaccounting.feature.addaccounting

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.recycler.HolderAdapter

class RemarkListView : RecyclerView {
    private val remarkAdapter = HolderAdapter(context)

    var onRemarkClickCallback: ((text: String) -> Unit)? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        remarkAdapter.registerHolder(RemarkViewHolder::class.java) { holder ->
            holder.remarkItemView.setOnClickListener { v ->
                onRemarkClickCallback?.invoke(holder.remarkItemView.getRemarkText())
            }
        }
        adapter = remarkAdapter
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    fun setData(data: ArrayList<RemarkItem>) {
        remarkAdapter.setItems(data)
    }
}
