/*
 * Shows one period (week, month or year) with previous and next buttons, and steps the held date
 * by that period. The starting period comes from the dateType XML attribute. After that,
 * setWeekDate, setMonthDate and setYearDate each store the date, format the label for their period
 * and switch to that period, so later steps follow whichever of them ran last. goToNext and
 * goToPrevious call the matching setter first and only then fire their callback, so listeners
 * receive the date after it has moved.
 */
package com.valdavo.koi.base.ui.widget.datepicker

import app.util.dp
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.common.applyRoundRectOutline
import app.common.formatDatePattern
import app.common.formatWeekRange
import app.common.formatYearMonthCnPattern
import app.common.formatYearPattern
import app.common.nextMonth
import app.common.nextWeek
import app.common.nextYear
import app.common.previousMonth
import app.common.previousWeek
import app.common.previousYear
import com.valdavo.koiaccounting.R
import app.calendar.CalendarUtil
import java.util.Date

/**
 * 日期选择器（周、月、年）
 */

class DateSelectorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    var onPreviousCallback: ((date: Date) -> Unit)? = null
        /**
         * Renamed on the JVM so the generated property setter does not clash with the explicit
         * setOnPreviousCallback function, which has the same signature; the other two callbacks do
         * the same.
         */
        @JvmName("assignOnPreviousCallback") set
    fun setOnPreviousCallback(callback: ((date: Date) -> Unit)?) { onPreviousCallback = callback }
    var onNextCallback: ((date: Date) -> Unit)? = null
        @JvmName("assignOnNextCallback") set
    fun setOnNextCallback(callback: ((date: Date) -> Unit)?) { onNextCallback = callback }

    // 日期文字点击
    var onDateTextClickCallback: ((date: Date) -> Unit)? = null
        @JvmName("assignOnDateTextClickCallback") set
    fun setOnDateTextClickCallback(callback: ((date: Date) -> Unit)?) { onDateTextClickCallback = callback }

    /**
     * Read-only from outside; change it through setDate or the period setters so the label stays
     * in step with it.
     */
    var date = Date()
        private set

    private var dateType: DateType = DateType.MONTH

    private val previousButton: View
    private val nextButton: View
    private val dateText: TextView

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DateSelectorView)
        // The default 2 gives MONTH when the attribute is absent, and fromValue also falls back to
        // MONTH for unknown values.
        val type = typedArray.getInt(R.styleable.DateSelectorView_dateType, 2)
        dateType = DateType.fromValue(type)
        typedArray.recycle()

        inflate(context, R.layout.view_date_selector, this)
        previousButton = findViewById(R.id.btn_previous)
        nextButton = findViewById(R.id.btn_next)
        dateText = findViewById(R.id.tv_date)
        previousButton.setOnClickListener {
            goToPrevious()
        }
        nextButton.setOnClickListener {
            goToNext()
        }
        dateText.setOnClickListener {
            onDateTextClickCallback?.invoke(date)
        }
        previousButton.applyRoundRectOutline(radius = 5.dp.toFloat())
        nextButton.applyRoundRectOutline(radius = 5.dp.toFloat())
    }

    fun isSameDate(newDate: Date?): Boolean {
        // A null argument counts as the same date; otherwise two dates match exactly when
        // formatDatePattern renders them to equal strings.
        newDate ?: return true
        return newDate.formatDatePattern() == date.formatDatePattern()
    }

    fun goToNext() {
        // The setter reassigns the same dateType, so the period stays the same while the date and
        // label move one step.
        when (dateType) {
            DateType.WEEK -> {
                setWeekDate(date.nextWeek())
            }
            DateType.MONTH -> {
                setMonthDate(date.nextMonth())
            }
            DateType.YEAR -> {
                setYearDate(date.nextYear())
            }
        }
        onNextCallback?.invoke(date)
    }

    fun goToPrevious() {
        when (dateType) {
            DateType.WEEK -> {
                setWeekDate(date.previousWeek())
            }
            DateType.MONTH -> {
                setMonthDate(date.previousMonth())
            }
            DateType.YEAR -> {
                setYearDate(date.previousYear())
            }
        }
        onPreviousCallback?.invoke(date)
    }

    fun showYearMonth(year: Int, month: Int) {
        // Changes only the label; date and dateType stay as they were, so the next step still
        // starts from the stored date.
        dateText.text = "$year 年 ${CalendarUtil.formatMonth(month)} 月"
    }

    fun setDate(date: Date = Date()) {
        // Unlike setMonthDate, this keeps the current dateType, so a week or year selector then
        // shows a year-month label but still steps by its own period.
        this.date = date
        dateText.text = date.formatYearMonthCnPattern()
    }

    fun setMonthDate(date: Date = Date()) {
        this.date = date
        dateText.text = date.formatYearMonthCnPattern()
        dateType = DateType.MONTH
    }

    /**
     * 周样式时间
     */
    fun setWeekDate(date: Date = Date()) {
        this.date = date
        dateText.text = date.formatWeekRange()
        dateType = DateType.WEEK
    }

    fun setYearDate(date: Date = Date()) {
        this.date = date
        dateText.text = date.formatYearPattern()
        dateType = DateType.YEAR
    }
}
