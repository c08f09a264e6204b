/*
 * Lays out twelve month items in a four-column grid, three rows deep, through a HolderAdapter
 * whose MonthItemHolder receives the click callback. refreshMonths rebuilds the whole list and
 * selects at most one month, and does so only when the caller says the year matches.
 */
package com.valdavo.koi.base.ui.widget.datepicker

import app.util.dp
import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.recycler.GridSpacingDecoration
import app.recycler.HolderAdapter

/**
 * 月份网格视图列表
 */
class MonthGridListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {
    private val adapterLazy = lazy { HolderAdapter(context) }

    var onMonthItemClickCallback: ((monthItem: MonthItem) -> Unit)? = null

    init {
        // Works only because adapterLazy is declared above init, since mAdapter is just a getter
        // with no backing field.
        setAdapter(mAdapter.apply {
            registerHolder(MonthItemHolder::class.java) {
                // The property is read when this lambda runs, not when init runs, so holders set
                // up after a callback is assigned receive that callback.
                it.onItemClick = onMonthItemClickCallback
            }
        })
        layoutManager = GridLayoutManager(context, 4)
        addItemDecoration(
            GridSpacingDecoration(4, 20.dp, false)
        )
    }
    private val mAdapter: HolderAdapter
        get() {
            return adapterLazy.value
        }

    /**
     * 构造月份
     */
    fun buildMonths(selectedMonth: String = ""): ArrayList<MonthItem> {
        return arrayListOf<MonthItem>().apply {
            arrayOf(
                "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"
            ).forEach {
                // Matching is by exact string: "03" marks March, while "3" or the default empty
                // string selects nothing.
                add(MonthItem(it, it == selectedMonth))
            }
        }
    }

    /**
     * 刷新月份
     * @param isSameYear 是否同一年份
     * @param selectedMonth 选中的月份
     */
    fun refreshMonths(isSameYear: Boolean, selectedMonth: String) {
        if (isSameYear) {
            mAdapter.setItems(
                buildMonths(selectedMonth)
            )
        } else {
            mAdapter.setItems(buildMonths())
        }
    }
}
