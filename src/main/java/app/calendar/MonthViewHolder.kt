/*
 * Wraps a MonthView so the adapter can bind a MonthItem by passing it to setMonth.
 */
package app.calendar

import androidx.recyclerview.widget.RecyclerView
import com.valdavo.koi.base.ui.calendar.MonthView

internal class MonthViewHolder(val mItemView: MonthView) : RecyclerView.ViewHolder(mItemView) {

    fun bind(monthItem: MonthItem) {
        mItemView.setMonth(monthItem)
    }

}
