package com.valdavo.koiaccounting.feature.chart.sub

import android.widget.TextView
import com.valdavo.koiaccounting.feature.chart.views.ChartTrendView
import com.valdavo.koiaccounting.core.log.AppLogger
import util.formatYearMonth
import app.ui.launchInFragment

internal class ChartSubDetailMonthFragment : ChartSubDetailDateBaseFragment() {

    override fun onDetailReady() {
        dateView.monthDate = date
    }

    /**
     * Three independent collectors run side by side; each reloads from dateView.date, so
     * onDetailReady must set the date first.
     */
    override fun loadData() {
        launchInFragment {
            viewModel.getMonthTotalAmountByCid(
                categoryId,
                dateView.date.formatYearMonth()
            ).collect {
                // x carries the period total and y the daily mean shown under trendMeanTitle.
                chartTrendView.totalAmount = it.x
                chartTrendView.averageAmount = it.y
            }
        }.onError {
            // Only the totals collector logs failures; errors in the list and trend collectors are
            // not routed here.
            AppLogger.tag("chart").e(it)
        }

        launchInFragment {
            viewModel.getMonthDetailListByCid(
                categoryId,
                dateView.date.formatYearMonth(),
                orderKey,
            ).collect {
                detailAdapter.submitList(it)
            }
        }

        launchInFragment {
            viewModel.getMonthTrendDataByCid(
                categoryId,
                dateView.date.formatYearMonth()
            ).collect {
                chartTrendView.chartData = it
            }
        }
    }

    override fun bindCategoryDetailTitle(categoryDetailTitle: TextView) {
        // Month uses its own subType while the week screen reads it from containerFragment.
        categoryDetailTitle.text = "${subType}明细"
    }

    override fun bindChartTrendView(chartTrendView: ChartTrendView) {
        chartTrendView.trendTitle = "本月$subType"
        chartTrendView.trendMeanTitle = "日均$subType"
    }
}
