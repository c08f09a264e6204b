/*
 * Card showing a spending trend: a title, a total, an average, an optional chain-ratio row and a
 * KoiLineChart. Callers push already-computed values through the setters. setChartData turns a
 * label-to-amount map into chart entries and hands them, together with their maximum, to the
 * chart's renderLineData.
 */
package com.valdavo.koiaccounting.feature.chart.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.valdavo.koiaccounting.R
import com.github.mikephil.charting.data.Entry
import app.util.dp
import format.toAmountText
import format.toTotalAmountText

class ChartTrendView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val trendMeanText: TextView
    private val chainLayout: View
    private val chainRatioText: TextView

    private val trendTitleText: TextView
    private val totalAmountText: TextView
    private val averageAmountText: TextView

    private val trendChart: KoiLineChart

    /**
     * Exposes the inner chart, for example so a caller can invoke its useWeekMode, useMonthMode or
     * useYearMode.
     */
    val trendChartView: KoiLineChart
        get() = trendChart

    init {
        inflate(context, R.layout.view_chart_trend, this)
        orientation = VERTICAL
        val padding = 16.dp
        setPadding(padding, padding, padding, padding)
        setBackgroundResource(R.drawable.bg_chart_card)

        trendMeanText = findViewById(R.id.tv_trend_mean_title)

        chainLayout = findViewById(R.id.layout_chain)
        chainRatioText = findViewById(R.id.tv_chain_ratio)

        trendTitleText = findViewById(R.id.tv_trend_title)
        totalAmountText = findViewById(R.id.tv_total_amount)
        averageAmountText = findViewById(R.id.tv_average_amount)

        trendChart = findViewById(R.id.line_chart)

    }

    fun setTrendMeanTitle(title: String) {
        trendMeanText.text = title
    }

    fun setChainLayout(show: Boolean) {
        chainLayout.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setChainRatio(ratio: String) {
        chainRatioText.text = ratio
    }

    fun setTrendTitle(title: String) {
        trendTitleText.text = title
    }

    fun setTotalAmount(amount: Double) {
        totalAmountText.text = amount.toTotalAmountText()
    }

    fun setAverageAmount(amount: Double) {
        averageAmountText.text = amount.toAmountText()
    }

    private fun updateChart(entries: List<Entry>, max: Double = 0.0) {
        trendChart.renderLineData(entries, max)
    }

    /**
     * Entries follow the map's iteration order, and each key is kept as the entry's data. For
     * {a=5.0, b=12.0, c=7.0} the x values are 1, 2 and 3, and the maximum passed on is 12.0. An
     * empty map renders an empty data set with maximum 0.0.
     */
    fun setChartData(mapData: Map<String, Double>) {
        val entries: MutableList<Entry> = mutableListOf()
        var index = 1f
        // Starting at 0.0 keeps the maximum non-negative, so if every amount is zero or negative
        // it stays 0.0.
        var rmax = 0.0
        mapData.entries.forEach {
            val k = it.key
            val v = it.value
            if (v > rmax) {
                rmax = v
            }
            entries.add(Entry(index, v.toFloat(), k))
            index++
        }
        updateChart(entries, rmax)
    }

}
