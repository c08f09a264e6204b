/*
 * Base holder that lets the adapter bind any page through one untyped call.
 */
package com.valdavo.koiaccounting.feature.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class HomeViewHolder(itemView: View)
    : RecyclerView.ViewHolder(itemView)
{
    abstract fun bind(data: Any?)

}
