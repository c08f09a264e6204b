/*
 * Adapts a list of tags into single-line text rows for the tag search popup. The row layout is
 * built in code by createItemView. TagQueryViewHolder looks the text view up by its view tag, and
 * TagQueryPopupList reuses the same factory to measure row height. Clicks flow from each holder to
 * the adapter's onItemClickCallback.
 */
package com.valdavo.koiaccounting.feature.tag

import app.util.DensityUtils
import android.annotation.SuppressLint
import android.content.Context
import android.text.InputFilter
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdavo.koiaccounting.data.room.entity.AccountingTag

class TagQueryListAdapter : RecyclerView.Adapter<TagQueryViewHolder>() {

    companion object {
        fun createItemView(context: Context): View {
            val root = FrameLayout(context)
            val textView = TextView(context)
            // TagQueryViewHolder finds the text view through this exact string, so both places
            // must change together.
            textView.tag = "item_text"
            val padding = DensityUtils.dpToPx(4)
            textView.setPadding(padding, padding, padding, padding)
            textView.setSingleLine()
            textView.maxLines = 1
            textView.minWidth = DensityUtils.dpToPx(60)
            // TextView applies its filters in setText as well, so tag names longer than 20
            // characters are cut at display time.
            textView.filters = arrayOf(InputFilter.LengthFilter(20))
            root.addView(
                textView,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
            )
            return root
        }
    }

    private var items = ArrayList<AccountingTag>()
    var onItemClickCallback: ((AccountingTag?) -> Unit)? = null

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: ArrayList<AccountingTag>) {
        // Keeps the caller's list object rather than a copy, and redraws all rows because no
        // per-item diff is computed.
        this.items = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagQueryViewHolder {
        val view = createItemView(parent.context)
        return TagQueryViewHolder(view).apply {
            // The callback is copied once per holder when it is created, so it must be set before
            // the first rows exist; a later assignment does not reach holders already created.
            onItemClickCallback = this@TagQueryListAdapter.onItemClickCallback
        }
    }

    override fun onBindViewHolder(holder: TagQueryViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
