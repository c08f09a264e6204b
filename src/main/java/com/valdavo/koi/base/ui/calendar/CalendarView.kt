/*
 * Shows a Monday-first weekday header above a horizontally paged run of months, one page per
 * month, from January thirty years before the current year to December thirty years after it. The
 * pages come from MonthAdapter, which is filled by getDefaultMonthItems. A date tapped on a page
 * comes back through the adapter callback, is stored in the selected fields and is then passed on
 * to selectedDateCallback. Page changes report the shown year and month through
 * monthSelectedCallback, and setSelectedDate moves the pager and tells the adapter which day to
 * mark.
 */
package com.valdavo.koi.base.ui.calendar

import app.util.DensityUtils
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import app.calendar.MonthAdapter
import app.calendar.MonthItem
import java.util.Calendar
import kotlin.math.ceil

class CalendarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val viewPager = ViewPager2(context)

    var selectedDateCallback: ((Int, Int, Int) -> Unit)? = null
    var monthSelectedCallback: ((Int, Int) -> Unit)? = null
    private val monthAdapter = MonthAdapter()

    // 从当前年份算起，左右各拿出 monthRange 年的月份来显示，可以滑动查看
    private val monthRange = 30
    /**
     * -1 means no date has been chosen yet; these are set both by taps relayed from the adapter
     * and by setSelectedDate.
     */
    var selectedYear: Int = -1
    var selectedMonth: Int = -1
    var selectedDay: Int = -1


    init {

        orientation = VERTICAL

        val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        val weekHead = WeekHeadView(context)
        addView(weekHead, lp)

        val marginLp = ViewGroup.MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        marginLp.topMargin = DensityUtils.dpToPx(20)
        addView(viewPager, marginLp)

        monthAdapter.selectedDateCallback = { year, month, day ->
            selectedYear = year
            selectedMonth = month
            selectedDay = day
            selectedDateCallback?.invoke(year, month, day)
        }
        monthAdapter.items = getDefaultMonthItems()
        viewPager.adapter = monthAdapter
        // 初始显示中间年份（当前年）
        viewPager.setCurrentItem(monthRange * 12, false)

        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                val item = monthAdapter.items[position]
                monthSelectedCallback?.invoke(item.year, item.month)
            }
        })

    }

    /**
     * Builds (30*2+1)*12 = 732 consecutive months, starting at January of the current year minus
     * 30.
     */
    private fun getDefaultMonthItems(): ArrayList<MonthItem> {
        val monthItems = mutableListOf<MonthItem>()

        val cal = Calendar.getInstance()
        cal.add(Calendar.YEAR, -monthRange)
        cal[Calendar.MONTH] = 0
        cal[Calendar.DAY_OF_MONTH] = 1
        cal[Calendar.MINUTE] = 0
        cal[Calendar.SECOND] = 0
        cal[Calendar.MILLISECOND] = 0

        val last = Calendar.getInstance()
        last.add(Calendar.YEAR, monthRange)
        last[Calendar.MONTH] = 0
        last[Calendar.DAY_OF_MONTH] = 1
        last[Calendar.MINUTE] = 0
        last[Calendar.SECOND] = 0
        last[Calendar.MILLISECOND] = 0


        val startYear = cal[Calendar.YEAR]
        var year: Int
        var month: Int
        for (i in 1..(monthRange * 2 + 1) * 12) {
            // Maps the 1-based counter to a year offset and a month from 1 to 12: i = 12 gives
            // offset 0 and month 12 (the remainder 0 becomes 12), and i = 13 gives offset 1 and
            // month 1.
            year = ceil((i / 12.0f).toDouble()).toInt() - 1
            month = i % 12
            if (month == 0) {
                month = 12
            }
            monthItems.add(MonthItem(startYear + year, month))
        }

        return ArrayList(monthItems)
    }


    /**
     * ViewPager2 clamps the target index, so at the first or last month these calls leave the page
     * where it is.
     */
    fun nextMonth() {
        viewPager.setCurrentItem(viewPager.currentItem + 1)
    }

    fun previousMonth() {
        viewPager.setCurrentItem(viewPager.currentItem - 1)
    }

    fun setSelectedDate(year: Int, month: Int, day: Int) {
        selectedYear = year
        selectedMonth = month
        selectedDay = day
        val index = monthAdapter.items.indexOfFirst {
            it.year == selectedYear && it.month == selectedMonth
        }
        viewPager.setCurrentItem(index, false)
        monthAdapter.selectDate(year, month, day)
    }
}
