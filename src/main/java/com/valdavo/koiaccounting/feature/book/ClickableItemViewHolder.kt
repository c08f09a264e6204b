/*
 * Row holder whose whole item view invokes the optional onClick callback when tapped. Its bind
 * ignores its data.
 */
package com.valdavo.koiaccounting.feature.book

import android.view.View

class ClickableItemViewHolder(itemView: View, onClick: (() -> Unit)? = null) : ItemViewHolder(itemView) {

    override fun bind(data: Any) {
    }

    init {
        itemView.setOnClickListener {
            onClick?.invoke()
        }
    }

}
