/*
 * Builds a rounded popup that lists matching tags and reports a picked tag through
 * onTagSelectedCallback. The constructor puts the inflated RecyclerView and a TagQueryListAdapter
 * inside a framed container. setTags replaces the listed tags. getPopupHeight estimates how tall
 * the popup should be for the current item count, so callers can size or place it.
 */
package com.valdavo.koiaccounting.feature.tag

import app.util.DensityUtils
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.core.graphics.drawable.toBitmap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valdavo.koiaccounting.data.room.entity.AccountingTag
import com.valdavo.koiaccounting.R as ResIds
import java.util.ArrayList

class TagQueryPopupList(context: Context) : PopupWindow(context) {

    private val recyclerView: RecyclerView by lazy {
        // The tagQueryList layout must have a RecyclerView as its root, or this cast fails on
        // first access.
        View.inflate(context, ResIds.layout.tagQueryList, null) as RecyclerView
    }

    private val cornerRadius = DensityUtils.dpToPx(10).toFloat()
    var onTagSelectedCallback: ((AccountingTag?) -> Unit)? = null

    init {
        val elevation = DensityUtils.dpToPx(3)
        isOutsideTouchable = true
        // The window's own background is cleared, so the rounded corners come only from the
        // content container's drawable.
        setBackgroundDrawable(null)
        this.elevation = elevation.toFloat()
        contentView = FrameLayout(context).apply {
            // A small opaque-white bitmap wrapped as a rounded drawable; the 10dp radius gives the
            // card shape.
            background = RoundedBitmapDrawableFactory.create(
                resources,
                ColorDrawable(-1).toBitmap(10, 10)
            ).apply { cornerRadius = this@TagQueryPopupList.cornerRadius }
            recyclerView.apply {
                background = ColorDrawable(-1)
                layoutManager = LinearLayoutManager(context)
                adapter = TagQueryListAdapter()
                    .apply { onItemClickCallback = { tag -> onTagSelectedCallback?.invoke(tag) } }
            }
            val params = FrameLayout.LayoutParams(-1, -2)
            val margin = DensityUtils.dpToPx(5)
            // The 5dp inset keeps the list's square white background from covering the container's
            // rounded corners.
            params.setMargins(margin, margin, margin, margin)
            addView(recyclerView, params)
        }

    }

    fun getPopupHeight() = recyclerView.run {
        val view = TagQueryListAdapter.createItemView(context)
        var totalHeight = 0
        val childCount = recyclerView.adapter?.itemCount ?: 0
        // At most six rows count toward the height. With 10 tags and 40px rows that is 6×40 =
        // 240px plus padding, and with no tags only the padding is left.
        for (index in 0 until if (childCount >= 6) 6 else childCount) {
            // Both specs are 0, which means UNSPECIFIED, so the throwaway row reports its natural
            // height and every counted row is treated as the same size.
            view.measure(0, 0)
            totalHeight += view.measuredHeight
        }
        totalHeight + DensityUtils.dpToPx(4) * 2
    }

    /**
     * Passes the list by reference to the adapter, which shows it at once.
     */
    fun setTags(dataList: ArrayList<AccountingTag>) {
        (recyclerView.adapter as TagQueryListAdapter).setItems(dataList)
    }

}
