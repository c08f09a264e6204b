/*
 * Shows one category's spending for a single month. Once the detail view is ready, it puts the
 * trend chart in month mode and sets the date selector from the selected date. On each data change
 * it starts three separate collections, all keyed by categoryId and the selector's date formatted
 * as year-month. They fill the total and average figures, the detail list sorted by orderKey, and
 * the trend chart.
 */
package com.valdavo.koiaccounting.feature.chart.sub

import android.widget.TextView
import com.valdavo.koiaccounting.feature.chart.views.ChartTrendView
import com.valdavo.koiaccounting.core.log.AppLogger
import app.common.formatYearMonthPattern as formatYearMonth
import app.ui.launchInFragment

internal class ChartSubDetailMonthFragment : ChartSubDetailDateBaseFragment() {

    override fun onDetailReady() {
        // Only the month variant picks a chart mode; the week variant leaves the chart as it is.
        chartTrendView.trendChartView.useMonthMode()
        dateSelectorView.setMonthDate(getSelectedDate())
    }

    override fun onDataChanged() {
        // Each query runs in its own launch, so the totals, list and chart each update whenever
        // their own flow emits.
        launchInFragment {
            viewModel.getMontTotalAmountByCid(
                categoryId,
                dateSelectorView.date.formatYearMonth()
            ).collect {
                // The pair's x is shown as the month total and its y as the average, which the
                // mean title labels as daily.
                chartTrendView.setTotalAmount(it.x)
                chartTrendView.setAverageAmount(it.y)
            }
        }.onError {
            AppLogger.tag("chart").e(it)
        }

        launchInFragment {
            viewModel.getMonthDetailListByCid(
                categoryId,
                dateSelectorView.date.formatYearMonth(),
                orderKey,
            ).collect {
                detailAdapter.setItems(it)
            }
        }

        launchInFragment {
            viewModel.getMonthTrendDataByCid(
                categoryId,
                dateSelectorView.date.formatYearMonth()
            ).collect {
                chartTrendView.setChartData(it)
            }
        }
    }

    override fun bindCategoryDetailTitle(categoryDetailTitle: TextView) {
        categoryDetailTitle.text = "${subType}明细"
    }

    override fun bindChartTrendView(chartTrendView: ChartTrendView) {
        // The titles read "this month" and "daily average", each followed by subType.
        chartTrendView.setTrendTitle("本月$subType")
        chartTrendView.setTrendMeanTitle("日均$subType")
    }
}
