package com.valdavo.koi.base.ui.widget.datepicker

import app.recycler.DataViewHolder

/**
 * Binds a MonthItem into a grid cell and reports taps on it.
 */
class MonthItemHolder(private val view: MonthGridItemView) : DataViewHolder<MonthItem, MonthGridItemView>(view) {
    var onItemClick: ((MonthItem) -> Unit)? = null

    init {
        // data is null before the first bind, so taps then do nothing; onItemClick is read on each
        // tap.
        view.setOnClickListener { data?.let { onItemClick?.invoke(it) } }
    }

    override fun onBindData(data: MonthItem, position: Int) {
        view.setMonthText(data.value)
        view.isSelected = data.isSelected
    }
}
