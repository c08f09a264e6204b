/*
 * A bottom-sheet date picker. newInstance stores the starting date in the arguments, and
 * onViewCreated links the month header (DateSelectorView) with the grid (CalendarView) in both
 * directions before showing that date. The views work with 1-based months, while
 * java.util.Calendar uses 0-based ones, so the code converts in both directions. On confirm, the
 * calendar's selected year, month and day go to dateSelectedCallback and the sheet closes. The
 * callback is a plain property and is not stored in the arguments. A fragment recreated by the
 * system therefore has it null, and confirm then only dismisses.
 */
package com.valdavo.koiaccounting.feature.addaccounting

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.valdavo.koi.base.ui.calendar.CalendarView
import com.valdavo.koi.base.ui.widget.datepicker.DateSelectorView
import com.valdavo.koiaccounting.R

import java.util.Calendar
import java.util.Date

/**
 * 账单日期选择的Dialog
 *
 */
class AddAccountDateSelectDialog : BottomSheetDialogFragment() {
    companion object {
        /**
         * A null date is stored as-is, and getInitialDate later replaces it with the current time.
         * Date is Serializable, so it can go into the Bundle under "date".
         */
        fun newInstance(date: Date? = Date()): AddAccountDateSelectDialog {
            val dialog = AddAccountDateSelectDialog()
            val args = Bundle()
            args.putSerializable("date", date)
            dialog.arguments = args
            return dialog
        }
    }

    /**
     * 日期选择确认回调
     * year month day
     */
    var dateSelectedCallback: ((Int, Int, Int) -> Unit)? = null
    private lateinit var dateSelectorView: DateSelectorView
    private lateinit var calendarView: CalendarView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dateSelectorView = view.findViewById(R.id.dateSelectorView)
        calendarView = view.findViewById(R.id.calendarView)
        view.findViewById<View>(R.id.selectTodayText).setOnClickListener {
            onTodayClicked(it)
        }

        dateSelectorView.setOnPreviousCallback {
            onPreviousMonth(it)
        }
        dateSelectorView.setOnNextCallback {
            onNextMonth(it)
        }
        // The calendar reports a 1-based month, which onDateSelected converts back before building
        // a Date.
        calendarView.selectedDateCallback = { year, month, day ->
            onDateSelected(year, month, day)
        }
        calendarView.monthSelectedCallback = { year, month ->
            onMonthSelected(year, month)
        }
        view.findViewById<View>(R.id.selectedConfirm).setOnClickListener {
            onConfirmClicked(it)
        }
        // The date is always read from the arguments, so a selection made before the view is
        // recreated is not restored.
        showDate(getInitialDate())
    }

    /**
     * On API 33 and later the typed getSerializable is used, and older versions fall back to the
     * deprecated untyped call with a cast. Missing arguments or a missing key yield the current
     * time.
     */
    fun getInitialDate(): Date {
        val date =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { arguments?.getSerializable("date", Date::class.java) }
            else {
                @Suppress("DEPRECATION")
                arguments?.getSerializable("date") as Date?
            }
        return date ?: Date()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.add_account_date_select_layout, container, false)
    }

    /**
     * The date passed by the selector is unused; only the calendar grid is moved.
     */
    private fun onPreviousMonth(date: Date) {
        calendarView.previousMonth()
    }

    private fun onNextMonth(date: Date) {
        calendarView.nextMonth()
    }

    /**
     * Calendar.getInstance keeps the current time of day. Only the fields are replaced, so month 3
     * with day 15 becomes Calendar.MONTH 2 (March), day 15.
     */
    private fun onDateSelected(year: Int, month: Int, day: Int) {
        val calendar = Calendar.getInstance()
        calendar[Calendar.YEAR] = year
        calendar[Calendar.MONTH] = month - 1
        calendar[Calendar.DAY_OF_MONTH] = day
        dateSelectorView.setDate(calendar.time)
    }

    /**
     * 展示某天的日期
     */
    private fun showDate(date: Date = Date()) {
        val calendar = Calendar.getInstance()
        calendar.time = date
        val year = calendar[Calendar.YEAR]
        // This converts to the views' 1-based month, so Calendar.MONTH 0 (January) becomes 1.
        val month = calendar[Calendar.MONTH] + 1
        val day = calendar[Calendar.DAY_OF_MONTH]
        dateSelectorView.showYearMonth(year, month)
        calendarView.setSelectedDate(year, month, day)
    }

    private fun onTodayClicked(v: View) {
        showDate(Date())
    }

    private fun onMonthSelected(year: Int, month: Int) {
        dateSelectorView.showYearMonth(year, month)
    }

    private fun onConfirmClicked(v: View) {
        // The selection is read from calendarView at confirm time, so the dialog keeps no copy of
        // it.
        dateSelectedCallback?.invoke(
            calendarView.selectedYear,
            calendarView.selectedMonth,
            calendarView.selectedDay
        )
        // dismissAllowingStateLoss avoids the exception that a plain dismiss throws after the
        // host's state has been saved.
        dismissAllowingStateLoss()
    }
}
