/*
 * Shows a bottom dialog where the user pages through years and taps a month, then reports the
 * chosen year and month through onSelected and dismisses. The year and month come in through the
 * arguments bundle set by newInstance and decide the starting page. Each pager page is a month
 * grid for one year string; the header view and the pager stay in step through previous/next
 * callbacks and a page-change listener. Both the month tap and the back-to-current-month button
 * end in onSelected followed by dismissal.
 */
package com.valdavo.koi.base.ui.widget.datepicker

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.valdavo.koi.base.ui.base.KoiBaseDialogFragment
import com.valdavo.koiaccounting.core.log.AppLogger
import com.valdavo.koiaccounting.R
import app.common.formatDateAs
import app.common.formatYearPattern
import app.common.parseDate
import java.util.Calendar
import java.util.Date

class MonthPicker : KoiBaseDialogFragment() {
    private val yearRange = 10

    /**
     * Valid only after onViewCreated has set the adapter; earlier access fails the cast.
     */
    private val monthAdapter
        get() = viewPager.adapter as MonthAdapter
    /**
     * Read from arguments on every access, so the values survive recreation of the fragment.
     */
    val year: String
        get() = arguments?.getString("year") ?: ""

    val month: String
        get() = arguments?.getString("month") ?: ""

    // Years from yearRange years back up to yearRange years ahead
    private val yearList: List<String>
        get() {
            // Only the year of this calendar is read below; the other fields being reset has no
            // effect on the list.
            val calendar = Calendar.getInstance().apply {
                add(Calendar.YEAR, -yearRange)
                set(Calendar.MONTH, 0)
                set(Calendar.DAY_OF_MONTH, 1)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }

            val list = mutableListOf<String>()
            val startYear = calendar.get(Calendar.YEAR)
            // The range is inclusive, giving yearRange * 2 + 1 entries: with yearRange 10 and
            // current year Y, the list is Y-10 through Y+10 and index 10 is Y.
            for (i in 0..yearRange * 2) {
                list.add((startYear + i).toString())
            }
            AppLogger.tag("month").log("year list $list")
            return list
        }

    private lateinit var dateSelectorView: DateSelectorView
    private lateinit var viewPager: ViewPager2
    lateinit var backCurrentMonth: TextView
    var onSelected: ((String?, String?) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setGravity(Gravity.BOTTOM)
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_month_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        backCurrentMonth = view.findViewById(R.id.back_current_month)
        backCurrentMonth.setOnClickListener {
            onCurrentMonthClick();
        }
        dateSelectorView = view.findViewById(R.id.date_selector_view)
        viewPager = view.findViewById(R.id.view_pager)

        // This getter builds a new list on each access; the adapter keeps this one, and later code
        // reads monthAdapter.yearList so page positions map to the same strings.
        val monthAdapter = MonthAdapter(this, yearList)
        monthAdapter.onItemSelected = {
            onConfirm(it)
        }

        viewPager.adapter = monthAdapter
        dateSelectorView.setOnPreviousCallback {
            onPreviousYear(it)
        }
        dateSelectorView.setOnNextCallback {
            onNextYear(it)
        }
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Keeps the header year matched to whichever page is shown, whether reached by
                // swipe or by the previous/next buttons; a failed parse falls back to now.
                val year = this@MonthPicker.monthAdapter.yearList[position]
                dateSelectorView.setYearDate(year.parseDate("yyyy") ?: Date())
            }
        })

        updateSelection()

    }

    private fun updateSelection() {
        // If the year/month pair does not parse as yyyy-MM, the header shows the current date
        // instead.
        val date = "$year-$month".parseDate("yyyy-MM") ?: Date()
        dateSelectorView.setYearDate(date)

        val index = yearList.indexOf(year)
        if (index != -1) {
            viewPager.setCurrentItem(index, false)
        } else {
            // A year outside the list opens on the middle page, which is the current year.
            viewPager.setCurrentItem(yearRange, false)
        }
    }


    private fun onPreviousYear(date: Date) {
        val currentItem = viewPager.currentItem
        // Moves one page with the default animated scroll; onPageSelected then refreshes the
        // header.
        viewPager.setCurrentItem(currentItem - 1)
    }

    private fun onNextYear(date: Date) {
        val currentItem = viewPager.currentItem
        viewPager.setCurrentItem(currentItem + 1)
    }

    private fun onConfirm(item: MonthItem?) {
        val currentItem = viewPager.currentItem
        // The year comes from the visible page and the month from the tapped item, with an empty
        // month when the item is null.
        val year = monthAdapter.yearList[currentItem]
        val month = item?.value ?: ""
        onSelected?.invoke(year, month)
        // Allowing state loss lets dismissal go ahead even after the host has saved its state.
        dismissAllowingStateLoss()
    }

    private fun onCurrentMonthClick() {
        val date = Date()
        // Reports today's year and two-digit month, ignoring the page currently shown.
        onSelected?.invoke(date.formatYearPattern(), date.formatDateAs("MM"))
        dismissAllowingStateLoss()
    }

    companion object {
        fun newInstance(year: String, month: String): MonthPicker {
            return MonthPicker().apply {
                arguments = Bundle().apply {
                    putString("year", year)
                    putString("month", month)
                }
            }
        }
    }
}
