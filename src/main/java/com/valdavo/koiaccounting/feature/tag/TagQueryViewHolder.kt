/*
 * Holds one popup row's text view and forwards clicks on the whole row, with the bound tag, to
 * onItemClickCallback.
 */
package com.valdavo.koiaccounting.feature.tag

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdavo.koiaccounting.data.room.entity.AccountingTag

class TagQueryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val textView: TextView
    private var tag: AccountingTag? = null
    var onItemClickCallback: ((AccountingTag?) -> Unit)? = null

    init {
        itemView.setOnClickListener {
            onItemClickCallback?.invoke(tag)
        }
        // Looks up the view tagged "item_text" by TagQueryListAdapter.createItemView.
        textView = itemView.findViewWithTag("item_text")

    }

    /**
     * A click before the first bind reports null.
     */
    fun bind(accountingTag: AccountingTag) {
        this.tag = accountingTag
        textView.text = accountingTag.name
    }
}
