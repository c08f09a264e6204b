/*
 * Base holder that lets BookListAdapter bind untyped list items through one bind(item) call.
 */
package com.valdavo.koiaccounting.feature.book

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item: Any)
}
