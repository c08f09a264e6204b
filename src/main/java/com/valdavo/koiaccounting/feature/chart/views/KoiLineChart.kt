/*
 * Line chart built on the LineChart class from MPAndroidChart, used by the trend card. The
 * constructor sets styling and interaction once. The use*Mode methods switch chartDateType, which
 * the x-axis formatter reads for every label, so a mode change alters the labels without replacing
 * that formatter. renderLineData is called for each data update: it installs a gesture listener
 * and a value marker, builds one LineDataSet from the entries, attaches the threshold label
 * formatter with the given maximum, and replaces the chart data before redrawing.
 */
package com.valdavo.koiaccounting.feature.chart.views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.valdavo.koiaccounting.R
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.valdavo.koiaccounting.feature.chart.base.ChartDateType
import app.util.dp
import format.toChartValueText
import com.github.mikephil.charting.components.MarkerView as f_2
import com.github.mikephil.charting.data.LineData as m_2
import com.github.mikephil.charting.formatter.ValueFormatter as l_2
import com.github.mikephil.charting.highlight.Highlight as d_2
import com.valdavo.koiaccounting.core.log.AppLogger
import com.valdavo.koiaccounting.R as UiR

class KoiLineChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LineChart(context, attrs) {

    /**
     * The x-axis formatter reads this each time a label is drawn, so it should be set before data
     * is rendered for the labels to match.
     */
    private var chartDateType: ChartDateType = ChartDateType.WEEK

    init {
        configureChart()
    }

    private fun configureChart() {
        noDataText = ""
        legend.g(false);

        description.g(false)

        setScaleXEnabled(false)
        setScaleYEnabled(false)
        setPinchZoom(false)

        // interactions
        isTouchEnabled = true
        isDragEnabled = true
        isDoubleTapToZoomEnabled = false
        isHighlightPerDragEnabled = true
        setHighlightPerTapEnabled(true)

        axisLeft.apply {
            j0(false)
            f0(true)
            N0(false) // remove vertical axis line

            g0(false) // remove top
            h0(false) // remove bottom

            e0(0f) // axis minimum

            h(ContextCompat.getColor(context, UiR.color.chart_axis_text))
        }

        axisRight.g(false)

        xAxis.apply {
            h0(false) // bottom
            g0(false) // top
            j0(true) // left
            A0(XAxis.XAxisPosition.BOTTOM)
            y0(true) // label

            h(ContextCompat.getColor(context, UiR.color.chart_axis_text))

            e0(1f)

            // Labels are derived from the truncated x value and the current chartDateType, never
            // from the entry's stored key.
            u0(object : l_2() {
                override fun h(f: Float): String {
                    AppLogger.tag("chart").log("getFormattedValue $f mDateType $chartDateType")
                    return when (chartDateType) {
                        // Week mode maps x values 1 through 7 to fixed single-character labels;
                        // any other value is printed as its integer.
                        ChartDateType.WEEK -> {
                            when (f.toInt()) {
                                1 -> "一"
                                2 -> "二"
                                3 -> "三"
                                4 -> "四"
                                5 -> "五"
                                6 -> "六"
                                7 -> "日"
                                else -> {
                                    f.toInt().toString()
                                }
                            }
                        }

                        ChartDateType.MONTH -> {
                            return f.toInt().toString()
                        }

                        // Year mode pads to two digits, so x = 3 shows as 03 and x = 11 as 11.
                        ChartDateType.YEAR -> {
                            return f.toInt().let {
                                if (it >= 10) {
                                    it.toString()
                                } else {
                                    "0$it"
                                }
                            }
                        }

                        else -> f.toInt().toString()
                    }
                }
            })
        }


    }

    fun useWeekMode() {
        chartDateType = ChartDateType.WEEK
        xAxis.q0(6)
    }

    fun useMonthMode() {
        chartDateType = ChartDateType.MONTH
        xAxis.r0(8, true)
        xAxis.u0(null)
    }

    fun useYearMode() {
        chartDateType = ChartDateType.YEAR
        xAxis.r0(12, true)
    }

    /**
     * Each call rebuilds everything that depends on the data: the listener, the marker and a new
     * LineDataSet. The old data is replaced, not appended to. max is passed straight to
     * ThresholdValueFormatter, so it decides which points show a value label.
     */
    fun renderLineData(entries: List<Entry>, max: Double = 0.0) {
        setOnChartGestureListener(object : OnChartGestureListener {
            override fun h(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {}
            override fun a(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {}
            override fun b(me: MotionEvent?, dX: Float, dY: Float) {}
            override fun g(me: MotionEvent?, scaleX: Float, scaleY: Float) {}
            override fun e(me: MotionEvent?) {}
            override fun d(me: MotionEvent?) {}
            override fun f(me: MotionEvent?) {}
            override fun onChartFling(me1: MotionEvent?, me2: MotionEvent?, velocityX: Float, velocityY: Float) {}
        })

        val markerView = ValueMarkerView(context, R.layout.view_line_chart_marker).apply {
            d(-20f, -60f)
        }
        marker = markerView

        // This turns off the drag highlighting enabled in configureChart, so after the first
        // render, drags no longer move the highlight.
        setHighlightPerDragEnabled(false)

        // 渲染 entries
        val lineDataSet = LineDataSet(entries, "").apply {
            setMode(LineDataSet.Mode.LINEAR)
            g2(1.dp)
            y1(ContextCompat.getColor(context, UiR.color.chart_line))
            setFillDrawable(ContextCompat.getDrawable(context, R.drawable.bg_line_chart_fill))
            d2(1)

            c1(true) // draw filled

            o0(ThresholdValueFormatter(max))
            Q(ContextCompat.getColor(context, UiR.color.chart_line)) // text color
            A0(10f) // text size

            s0(true) // draw highlight

            x2(true) // draw circle
            w2(true) // draw circle hole

            t2(3.5f) // circle size
            s2(2f) // circle hole size
            n2(ContextCompat.getColor(context, UiR.color.chart_line)) // circle hole color
            r2(ContextCompat.getColor(context, UiR.color.chart_circle)) // circle color
        }
        // Assigning data and calling invalidate is what makes the new set appear; without
        // invalidate the old frame would stay until something else triggers a redraw.
        data = m_2(lineDataSet)
        invalidate()
    }

    /**
     * Labels a point only when entry.c() reaches the threshold and the threshold is nonzero. With
     * a threshold of 12.0 from setChartData, an entry whose c() is 12.0 gets text and one whose
     * c() is 7.0 gets an empty string. With a threshold of 0.0, every label is empty.
     */
    class ThresholdValueFormatter(private val threshold: Double) : l_2() {
        override fun j(entry: Entry): String {
            return if (entry.c() >= threshold && threshold != 0.0) {
                entry.c().toDouble().toChartValueText()
            } else ""
        }
    }

    /**
     * Marker shown at the highlighted point. After the base class handles the entry, the marker's
     * text is overwritten with entry.c() formatted by toChartValueText.
     */
    class ValueMarkerView(context: Context, layoutId: Int) : f_2(context, layoutId) {
        private val valueText: TextView = findViewById(R.id.tv_marker_value)

        override fun c(e: Entry, highlight: d_2?) {
            super.c(e, highlight)
            valueText.text = e.c().toDouble().toChartValueText()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }
}
