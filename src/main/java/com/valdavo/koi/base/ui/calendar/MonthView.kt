/*
 * Draws one month as a grid of 6 rows by 7 columns of day numbers, Monday first, and lets the user
 * pick a day by tapping. setMonth fills 42 CalendarItems with the tail of the previous month,
 * every day of this month and the head of the next month, then finds the cell that matches the
 * MonthItem's selected date. onMeasure splits the view into equal cells, and onDraw paints only
 * the current month's cells, with a filled circle behind the selected one. The touch handler and
 * onClick turn the tap position back into a cell index, which is reported through
 * selectedDateCallback.
 */
package com.valdavo.koi.base.ui.calendar

import app.util.DensityUtils
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.valdavo.koiaccounting.R
import app.calendar.CalendarItem
import app.calendar.CalendarUtil
import app.calendar.MonthItem
import java.util.Calendar
import kotlin.math.absoluteValue

class MonthView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle), View.OnClickListener {

    companion object {
        const val ROWS = 6
        const val COLUMNS = 7

    }

    var selectedDateCallback: ((Int, Int, Int) -> Unit)? = null
    private var touchDownX: Float = 0.0f
    private var touchDownY: Float = 0.0f
    /**
     * Set on ACTION_DOWN and cleared once the finger drifts more than 50 px vertically, so a
     * vertical swipe does not end in a selection.
     */
    private var touchActive = false
    private var cellWidth: Int = 0
    private var cellHeight: Int = 0
    /**
     * Position in dayItems of the highlighted cell, or -1 when the selected date is not in this
     * grid.
     */
    private var selectedIndex = -1

    private val circleRadius = DensityUtils.dpToPx(15)

    private val textPaint = Paint()
    private val selectedTextPaint = Paint()
    private val circlePaint = Paint()
    /**
     * Holds 42 entries in row-major order once setMonth has run, and is empty before that.
     */
    private val dayItems = ArrayList<CalendarItem>()
    private var monthItem: MonthItem? = null

    init {

        textPaint.color = ContextCompat.getColor(context, R.color.calendar_day_text)
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.isAntiAlias = true
        textPaint.textSize = DensityUtils.dpToPxFloat(14)
        textPaint.typeface = Typeface.DEFAULT_BOLD

        selectedTextPaint.color = ContextCompat.getColor(context, R.color.calendar_selected_day_text)
        selectedTextPaint.textAlign = Paint.Align.CENTER
        selectedTextPaint.isAntiAlias = true
        selectedTextPaint.textSize = DensityUtils.dpToPxFloat(14)
        selectedTextPaint.typeface = Typeface.DEFAULT_BOLD

        circlePaint.isAntiAlias = true
        circlePaint.style = Paint.Style.FILL
        circlePaint.color = ContextCompat.getColor(context, R.color.calendar_selected_day_background)

        setWillNotDraw(false)
        setOnClickListener(this)
    }

    private fun getCalendarItem(): CalendarItem? {
        // Column and row come from truncating the stored point by the cell size. With 100 x 80 px
        // cells, a tap at (250, 170) gives column 2, row 2 and index 2*7+2 = 16, and indexes past
        // the list return null.
        val hx: Int = (this.touchDownX / this.cellWidth).toInt()
        val vy: Int = (this.touchDownY / this.cellHeight).toInt()
        val index = (vy * COLUMNS) + hx
        if (index < 0) {
            return null
        }
        if (this.dayItems.size > index) {
            return this.dayItems[index]
        }
        return null
    }

    fun refresh() {
        invalidate()
    }

    /**
     * Runs from View's click handling after ACTION_UP, which has overwritten the stored point, so
     * the cell used is the one where the finger lifted. A tap on a blank leading or trailing cell
     * still selects it and reports that neighbouring month's date.
     */
    override fun onClick(v: View?) {
        if (this.touchActive) {
            val calItem = getCalendarItem()
            if (calItem != null) {
                this.selectedIndex = this.dayItems.indexOf(calItem)
                invalidate()
                this.selectedDateCallback?.invoke(calItem.year, calItem.month, calItem.day)
                Log.e("calendar_dev", "onClick cal item $calItem")
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (r in 0 until ROWS) {
            for (c in 0 until COLUMNS) {
                val index = (r * COLUMNS + c)
                val item = this.dayItems.getOrNull(index)
                // Cells of the previous and next month stay blank; only items created with the
                // current-month flag are painted.
                if (item?.isCurrentMonth == true) {
                    val x = cellWidth * c
                    val y2 = cellHeight * r

                    // Centres the text vertically in the cell. Ascent is negative, so with an 80
                    // px cell, ascent -26 and descent 7, the baseline sits 40 + 9.5 = 49.5 px
                    // below the cell top.
                    val offsetY = cellHeight / 2 - (textPaint.fontMetrics.ascent + textPaint.fontMetrics.descent) / 2

                    canvas.drawText(
                        "${item.day}",
                        x + cellWidth / 2f,
                        y2 + offsetY,
                        textPaint
                    )

                    // The circle is drawn before the selected text so that the day number sits on
                    // top of the fill.
                    if (index == selectedIndex) {
                        canvas.drawCircle(
                            x + cellWidth / 2f,

                            y2 + cellHeight / 2f,
                            circleRadius.toFloat(),
                            circlePaint
                        )
                        canvas.drawText(
                            "${item.day}",
                            x + cellWidth / 2f,
                            y2 + offsetY,
                            selectedTextPaint
                        )
                    } else {
                        canvas.drawText(
                            "${item.day}",
                            x + cellWidth / 2f,
                            y2 + offsetY,
                            textPaint
                        )
                    }

                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Integer division drops any remainder: a width of 1080 gives 154 px cells and leaves 2 px
        // unused on the right.
        cellWidth = (measuredWidth) / 7
        cellHeight = (measuredHeight) / 6
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Multi-touch gestures return false without calling super, so they never produce a click.
        if (event.pointerCount > 1) {
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                this.touchDownX = event.x
                this.touchDownY = event.y
                this.touchActive = true
            }

            MotionEvent.ACTION_MOVE -> {
                if (this.touchActive) {
                    val offsetY = event.y - touchDownY
                    // Only vertical drift is checked, against 50 raw pixels, and once cleared the
                    // flag stays off until the next ACTION_DOWN.
                    this.touchActive = offsetY.absoluteValue <= 50.0f
                }
            }

            MotionEvent.ACTION_UP -> {
                this.touchDownX = event.x
                this.touchDownY = event.y
            }
        }
        // super.onTouchEvent fires onClick after ACTION_UP, which is why the view registers itself
        // as its own click listener.
        return super.onTouchEvent(event)
    }


    /**
     * Clears dayItems first, so calling it again for another month leaves no old cells behind.
     */
    fun setMonth(monthItem: MonthItem) {
        this.monthItem = monthItem
        this.dayItems.clear()
        val year = monthItem.year
        val month = monthItem.month
        val cal = Calendar.getInstance()
        cal.set(Calendar.YEAR, year)
        cal.set(Calendar.MONTH, month - 1)
        cal.set(Calendar.DATE, 1)
        // 这里设置Calendar的周起始日为周一
        cal.firstDayOfWeek = Calendar.MONDAY
        // The weekdayIndex result for the 1st, minus 1, is used as the number of leading
        // previous-month cells.
        val weekDayOfFirstDayOfMonth = CalendarUtil.weekdayIndex(cal[Calendar.DAY_OF_WEEK]) - 1
        val startOffsetDays = weekDayOfFirstDayOfMonth
        var previousMonth = month
        val dayCountOfCurrentMonth = CalendarUtil.daysInMonth(year, month)

        var previousMonthYear = year
        var preMonth = month - 1
        val previousMonthDayCount: Int
        var nextMonthOfYear = year
        var nextMonthOfM = month + 1
        // January takes its previous month from December of the year before, and December takes
        // its next month from January of the year after; other months only step the month number.
        when (month) {
            1 -> {
                previousMonthYear = year - 1
                previousMonth = 12
                preMonth = previousMonth
                previousMonthDayCount = CalendarUtil.daysInMonth(previousMonthYear, previousMonth)
            }

            12 -> {
                nextMonthOfYear = year + 1
                nextMonthOfM = 1
                previousMonthDayCount = CalendarUtil.daysInMonth(year, preMonth)
            }

            else -> {
                previousMonthDayCount = CalendarUtil.daysInMonth(year, preMonth)
            }
        }
        var nextMonthIndex = 0
        val totalDays = 42
        // Example with 3 leading cells, a 31-day month and a 31-day previous month: indexes 1..3
        // hold days 29..31 (31 - 3 + 1 = 29), indexes 4..34 hold days 1..31, and indexes 35..42
        // hold the next month's days 1..8.
        for (index in 1..totalDays) {
            when {
                index <= startOffsetDays -> {
                    val day = previousMonthDayCount - weekDayOfFirstDayOfMonth + index
                    println("日期格 $index 在上个月 $previousMonthYear $preMonth $day")
                    dayItems.add(
                        CalendarItem(
                            previousMonthYear, preMonth, day
                        )
                    )
                }

                index > (startOffsetDays + dayCountOfCurrentMonth) -> {
                    nextMonthIndex++
                    println("日期格 $index 在下个月 $nextMonthOfYear $nextMonthOfM $nextMonthIndex")
                    dayItems.add(
                        CalendarItem(
                            nextMonthOfYear, nextMonthOfM, nextMonthIndex
                        )
                    )
                }

                else -> {
                    val day = index - weekDayOfFirstDayOfMonth
                    println("日期格 $index 在当前月 $year $month $day")
                    // 这里的index因为是从 index = startOffsetDays +1 开始的，
                    // 所以去掉startOffsetDays 后不用+1，就是正常的日期了(1-30/31)
                    dayItems.add(
                        CalendarItem(
                            year, month, day, true
                        )
                    )
                }

            }
        }

        // A selected date that falls in a leading or trailing cell still gets an index, but onDraw
        // paints no circle there because that cell is not in the current month.
        this.selectedIndex = this.dayItems.indexOfFirst {
            (it.year == monthItem.selectedYear && it.month == monthItem.selectedMonth && it.day == monthItem.selectedDay)
        }

        invalidate()
    }


}
