/*
 * Shows an icon group's name in a row and reports taps: bind stores the group so the listener
 * registered in init can pass it to onItemClick, and marks the name selected from the group's
 * flag.
 */
package com.valdavo.koiaccounting.feature.category.add

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdavo.koiaccounting.R
import com.valdavo.koiaccounting.feature.category.add.IconGroup as CategoryItem

class CategoryTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val nameText: TextView = itemView.findViewById(R.id.tv_name)

    var onItemClick: ((CategoryItem?) -> Unit)? = null

    /**
     * Stays null until the first bind, so a tap before binding reports null.
     */
    private var item: CategoryItem? = null

    init {
        itemView.setOnClickListener { onItemClick?.invoke(item) }
    }

    fun bind(data: CategoryItem) {
        item = data
        this.nameText.text = data.name
        nameText.setSelected(data.selected)
    }
}
