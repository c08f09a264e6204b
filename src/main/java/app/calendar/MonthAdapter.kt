/*
 * Supplies a RecyclerView with one MonthView page per MonthItem and hands each new view the
 * adapter's date callback. Replacing the items or selecting a date both redraw the whole list.
 */
package app.calendar

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valdavo.koi.base.ui.calendar.MonthView

internal class MonthAdapter : RecyclerView.Adapter<MonthViewHolder>() {

    /**
     * This is read only when a view is created. Set it before the first pages are built, because
     * later changes never reach existing MonthViews.
     */
    var selectedDateCallback: ((Int, Int, Int) -> Unit)? = null

    @set:SuppressLint("NotifyDataSetChanged")
    var items: ArrayList<MonthItem> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: MonthViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthViewHolder {
        val monthView = MonthView(parent.context)
        monthView.selectedDateCallback = this.selectedDateCallback
        // Each month page fills its parent in both directions.
        monthView.layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return MonthViewHolder(monthView)
    }

    // 刷新选中日期
    @SuppressLint("NotifyDataSetChanged")
    fun selectDate(year: Int, month: Int, day: Int) {
        // 更新 items
        for (item in items) {
            // Every page gets the same selection; only the page of that month highlights it.
            item.selectedYear = year
            item.selectedMonth = month
            item.selectedDay = day
        }

        notifyDataSetChanged()
    }

}
