/*
 * Renders category totals as a donut chart with entry labels, rotation and tap highlighting turned
 * off. Callers pass either a CategoryAmountData list to setData or a ChartPieDataItem list to
 * setData1. Each maps its items to PieEntry objects that keep the source item as entry data, then
 * hands them to setPieData, which builds a seven-colour data set and redraws. An empty list goes
 * to setEmptyData instead, with a single placeholder entry of value 1, so a ring in chart_pie_7 is
 * still drawn rather than blank space.
 */
package com.valdavo.koiaccounting.feature.chart.views

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.valdavo.koiaccounting.data.model.CategoryAmountData
import com.valdavo.koiaccounting.data.model.ChartPieDataItem
import com.valdavo.koiaccounting.R
import androidx.core.content.ContextCompat as ColorCompat
import com.github.mikephil.charting.data.PieData as PieChartData

class KoiPieChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : PieChart(context, attrs) {
    init {
        legend.g(false)
        description.g(false)
        description.q("")
        // Hole radius is a percentage of the pie radius, so 55 leaves a ring 45 percent of the
        // radius thick; the zero transparent circle removes the translucent band around the hole.
        setHoleRadius(55f)
        setTransparentCircleRadius(0f)
        setDrawSlicesUnderHole(false)
        // With empty text, nothing at all appears while the chart has no data, for example before
        // any setData call.
        setNoDataText("")
        setDrawEntryLabels(false)
        setRotationEnabled(false)
        setHighlightPerTapEnabled(false)
    }

    /**
     * A single entry takes the full 360 degrees, so the placeholder is drawn as one unbroken ring;
     * the colour passed is chart_pie_7, the same as the last palette colour.
     */
    private fun setEmptyData(entries: List<PieEntry>) {
        val pieDataSet = PieDataSet(entries, "")
        pieDataSet.y1(resources.getColor(R.color.chart_pie_7))
        pieDataSet.f2(PieDataSet.ValuePosition.OUTSIDE_SLICE)
        setDrawEntryLabels(false)
        pieDataSet.c1(false)
        data = PieChartData(pieDataSet)
        invalidate()
    }

    private fun setPieData(entries: List<PieEntry>) {
        val pieDataSet = PieDataSet(entries, "")
        // The seven palette colours, chart_pie_1 to chart_pie_7, are given in slice order.
        pieDataSet.A1(
            listOf(
                ColorCompat.getColor(context, R.color.chart_pie_1),
                ColorCompat.getColor(context, R.color.chart_pie_2),
                ColorCompat.getColor(context, R.color.chart_pie_3),
                ColorCompat.getColor(context, R.color.chart_pie_4),
                ColorCompat.getColor(context, R.color.chart_pie_5),
                ColorCompat.getColor(context, R.color.chart_pie_6),
                ColorCompat.getColor(context, R.color.chart_pie_7)
            )
        )

        pieDataSet.A0(9f)
        pieDataSet.Q(ColorCompat.getColor(context, R.color.chart_value_text))
        pieDataSet.Y1(ColorCompat.getColor(context, R.color.chart_value_text))

        pieDataSet.f2(PieDataSet.ValuePosition.OUTSIDE_SLICE) // 设置值文本显示在扇形外部
        pieDataSet.o0(PercentValueFormatter()) // 设置值格式化器，以显示百分比和类别名称

        data = PieChartData(pieDataSet)
        data.setDrawValues(false)
        invalidate()
    }

    fun setData(list: List<CategoryAmountData>) {
        if (list.isEmpty()) {
            setEmptyData(listOf<PieEntry>(PieEntry(1f)))
            return
        }
        val entries = ArrayList<PieEntry>()
        for (item in list) {
            // The value is the total converted to Float, the label is the category name, and the
            // item itself rides along as the entry's data object.
            entries.add(
                PieEntry(
                    item.amountTotal.toFloat(),
                    item.categoryName,
                    item
                )
            )
        }
        this.setPieData(entries)
    }

    fun setData1(list: List<ChartPieDataItem>) {
        if (list.isEmpty()) {
            setEmptyData(listOf<PieEntry>(PieEntry(1f)))
            return
        }
        val entries = ArrayList<PieEntry>()
        for (item in list) {
            // The label joins name and percentFormat with a space, so name Food with percentFormat
            // 25% gives the label Food 25%.
            entries.add(
                PieEntry(
                    item.amount.toFloat(),
                    "${item.name} ${item.percentFormat}",
                    item
                )
            )
        }
        this.setPieData(entries)
    }
}
