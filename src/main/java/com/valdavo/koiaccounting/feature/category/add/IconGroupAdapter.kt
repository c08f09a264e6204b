/*
 * Feeds icon groups to a RecyclerView, binding each one to a CategoryTextViewHolder and relaying
 * holder clicks to onItemClickCallback. selectGroup and setGroups change the selection flags or
 * swap the list, and both redraw every row.
 */
package com.valdavo.koiaccounting.feature.category.add

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valdavo.koiaccounting.R

class IconGroupAdapter(context: Context, private var list: List<IconGroup>) :
    RecyclerView.Adapter<CategoryTextViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    var onItemClickCallback: ((IconGroup?) -> Unit)? = null

    private fun forwardItemClick(group: IconGroup?) {
        onItemClickCallback?.invoke(group)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryTextViewHolder {
        val view: View = inflater.inflate(R.layout.item_icon_group, parent, false)
        return CategoryTextViewHolder(view).apply {
            // Each new holder gets the forwarding handler once and keeps it when recycled.
            onItemClick = {
                forwardItemClick(it)
            }
        }
    }

    override fun onBindViewHolder(holder: CategoryTextViewHolder, position: Int) {
        holder.bind(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun selectGroup(group: IconGroup?) {
        // Matching is by name, so every entry sharing the group's name becomes selected; a null
        // group leaves all entries unselected.
        list.forEach {
            it.selected = it.name == group?.name
        }
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setGroups(dataList: List<IconGroup>) {
        // The list is kept by reference, so a later selectGroup mutates the caller's IconGroup
        // objects.
        list = dataList
        notifyDataSetChanged()
    }
}
