/*
 * Provides a three-way week/month/year toggle inflated from week_month_year_layout. A tap runs the
 * matching select method, which marks that button alone as selected and records the ChartDateType,
 * and then invokes that button's callback if one is set. The select methods are public, so callers
 * can change the selection without firing any callback. dateType starts as WEEK, but no button is
 * marked selected until one of the select methods runs.
 */
package com.valdavo.koiaccounting.feature.chart.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.valdavo.koiaccounting.feature.chart.base.ChartDateType
import com.valdavo.koiaccounting.R

class WeekMonthYearSelectorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var dateType: ChartDateType = ChartDateType.WEEK
    private val weekButton: View
    private val monthButton: View
    private val yearButton: View
    /**
     * Each callback is optional; when it is null, a tap still updates the selection.
     */
    var weekSelectedCallback: (() -> Unit)? = null
    var monthSelectedCallback: (() -> Unit)? = null
    var yearSelectedCallback: (() -> Unit)? = null


    init {
        inflate(context, R.layout.week_month_year_layout, this)
        weekButton = findViewById(R.id.btn_week)
        monthButton = findViewById(R.id.btn_month)
        yearButton = findViewById(R.id.btn_year)

        weekButton.setOnClickListener(::onWeekClick)
        monthButton.setOnClickListener(::onMonthClick)
        yearButton.setOnClickListener(::onYearClick)
    }

    private fun onWeekClick(view: View) {
        // The selection is updated before the callback runs, so a callback that reads getDateType
        // sees the new type.
        selectWeek()
        weekSelectedCallback?.invoke()
    }
    private fun onMonthClick(view: View) {
        selectMonth()
        monthSelectedCallback?.invoke()
    }
    private fun onYearClick(view: View) {
        selectYear()
        yearSelectedCallback?.invoke()
    }

    fun getDateType() : ChartDateType{
        return dateType
    }

    fun selectMonth() {
        weekButton.isSelected = false
        monthButton.isSelected = true
        yearButton.isSelected = false
        dateType=ChartDateType.MONTH
    }

    fun selectWeek() {
        weekButton.isSelected = true
        monthButton.isSelected = false
        yearButton.isSelected = false
        dateType=ChartDateType.WEEK
    }

    fun selectYear() {
        weekButton.isSelected = false
        monthButton.isSelected = false
        yearButton.isSelected = true
        dateType=ChartDateType.YEAR
    }
}
