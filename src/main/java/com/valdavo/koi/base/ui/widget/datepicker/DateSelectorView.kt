package com.valdavo.koi.base.ui.widget.datepicker

import ae.dp
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import be.setBackgroundRadius
import util.formatDateKey
import util.formatDateText
import util.formatYear
import util.addOneMonth
import util.addOneWeek
import util.addOneYear
import util.subtractOneMonth
import util.subtractOneWeek
import util.subtractOneYear
import util.weekRangeLabel
import com.valdavo.koiaccounting.R
import yd.CalendarUtil
import java.util.Date

/**
 * 日期选择器（周、月、年）
 */

class DateSelectorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    var onPreviousCallback: ((date: Date) -> Unit)? = null
    var onNextCallback: ((date: Date) -> Unit)? = null

    // 日期文字点击
    var onDateTextClickCallback: ((date: Date) -> Unit)? = null

    var date = Date()
        private set

    private var dateType: DateType = DateType.MONTH

    private val previousButton: View
    private val nextButton: View
    private val dateText: TextView

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DateSelectorView)
        // Default 2 maps to MONTH through DateType.fromValue, so a view without the dateType
        // attribute starts in month mode.
        val type = typedArray.getInt(R.styleable.DateSelectorView_dateType, 2)
        dateType = DateType.fromValue(type)
        // The attribute values are read into dateType before recycling, since the typed array
        // cannot be used after recycle.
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
        previousButton.setBackgroundRadius(5.dp)
        nextButton.setBackgroundRadius(5.dp)
    }

    /**
     * A null date counts as the same, so callers treat "no new date" as no change; other dates
     * compare only by their formatted key, not by exact time.
     */
    fun isSameDate(newDate: Date?): Boolean {
        newDate ?: return true
        return formatDateKey(newDate) == formatDateKey(date)
    }

    /**
     * The date and label are updated before onNextCallback runs, so the callback receives the new
     * date and sees the new text.
     */
    fun goToNext() {
        when (dateType) {
            DateType.WEEK -> {
                setWeekDate(date.addOneWeek())
            }
            DateType.MONTH -> {
                setMonthDate(date.addOneMonth())
            }
            DateType.YEAR -> {
                setYearDate(date.addOneYear())
            }
        }
        onNextCallback?.invoke(date)
    }

    /**
     * As with goToNext, the shift is applied first and onPreviousCallback gets the already moved
     * date.
     */
    fun goToPrevious() {
        when (dateType) {
            DateType.WEEK -> {
                setWeekDate(date.subtractOneWeek())
            }
            DateType.MONTH -> {
                setMonthDate(date.subtractOneMonth())
            }
            DateType.YEAR -> {
                setYearDate(date.subtractOneYear())
            }
        }
        onPreviousCallback?.invoke(date)
    }

    /**
     * Only the label changes here; date and dateType keep their values, so the text can differ
     * from the date the next step starts from.
     */
    fun showYearMonth(year: Int, month: Int) {
        dateText.text = "$year 年 ${CalendarUtil.formatMonth(month)} 月"
    }

    /**
     * Unlike setMonthDate, this keeps the current dateType, so later steps still move by the
     * current unit.
     */
    fun setDate(date: Date = Date()) {
        this.date = date
        dateText.text = formatDateText(date)
    }

    /**
     * Each setter both stores the date and switches dateType, so it also decides the step size for
     * later previous and next calls.
     */
    fun setMonthDate(date: Date = Date()) {
        this.date = date
        dateText.text = formatDateText(date)
        dateType = DateType.MONTH
    }

    /**
     * 周样式时间
     */
    fun setWeekDate(date: Date = Date()) {
        this.date = date
        dateText.text = date.weekRangeLabel()
        dateType = DateType.WEEK
    }

    fun setYearDate(date: Date = Date()) {
        this.date = date
        dateText.text = formatYear(date)
        dateType = DateType.YEAR
    }
}
