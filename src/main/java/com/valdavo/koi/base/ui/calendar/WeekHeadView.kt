/*
 * Draws a single row of seven weekday labels, Monday through Sunday, as the header over the month
 * grid. Its height is fixed from the text's font metrics rather than taken from the parent. Its
 * columns use the same width / 7 split as MonthView, so the labels sit over the matching day
 * columns when both views share a width.
 */
package com.valdavo.koi.base.ui.calendar

import app.util.DensityUtils
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.valdavo.koiaccounting.R

class WeekHeadView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {

    companion object {
        const val ROWS = 6
        const val COLUMNS = 7

    }

    private var cellWidth: Int = 0
    private var cellHeight: Int = 0

    private val textPaint = Paint()

    /**
     * Ordered Monday to Sunday to match MonthView's Monday-first grid, and index i is drawn in
     * column i.
     */
    private val weekDayLabels = arrayListOf("一", "二", "三", "四", "五", "六", "日")

    init {

        textPaint.color = ContextCompat.getColor(context, R.color.calendar_week_text)
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.isAntiAlias = true
        textPaint.textSize = DensityUtils.dpToPxFloat(14)
        textPaint.typeface = Typeface.DEFAULT_BOLD
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        weekDayLabels.forEachIndexed { index, label ->
                val x = cellWidth * index
                val offsetY =
                    cellHeight / 2 - (textPaint.fontMetrics.ascent + textPaint.fontMetrics.descent) / 2
                canvas.drawText(label, x + cellWidth / 2f, 0 + offsetY, textPaint)
            }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val fontMetrics: Paint.FontMetrics = textPaint.fontMetrics
        // Forces an exact height of one text line (bottom - top + leading) in place of the height
        // the parent offers, so the header stays one line tall even under MATCH_PARENT.
        val heightSpec: Int = MeasureSpec.makeMeasureSpec(
            (fontMetrics.bottom - fontMetrics.top + fontMetrics.leading).toInt(), MeasureSpec.EXACTLY
        )
        super.onMeasure(widthMeasureSpec, heightSpec)
        cellWidth = measuredWidth / 7
        cellHeight = measuredHeight
    }

}
