package com.valdavo.koiaccounting.feature.chart.sub

import android.widget.TextView
import com.valdavo.koiaccounting.feature.chart.views.ChartTrendView
import com.valdavo.koiaccounting.core.log.AppLogger
import util.listWeekDays
import app.ui.launchInFragment

internal class ChartSubDetailWeekFragment : ChartSubDetailDateBaseFragment() {

    override fun onDetailReady() {
        dateView.weekDate = date
    }

    /**
     * Every query gets the full day list of the week containing dateView.date rather than a
     * formatted month key.
     */
    override fun loadData() {
        launchInFragment {
            viewModel.getWeekDetailListByCid(
                categoryId,
                dateView.date.listWeekDays(),
                orderKey,
            ).collect {
                detailAdapter.submitList(it)
            }
        }

        launchInFragment {
            viewModel.getWeekTotalAmountByCid(
                categoryId,
                dateView.date.listWeekDays()
            ).collect {
                // Pair order matches the month screen: x is the total, y the daily average.
                chartTrendView.totalAmount = it.x
                chartTrendView.averageAmount = it.y
            }
        }.onError {
            // Only the totals collector has an error handler; failures in the list and trend
            // collectors are not logged.
            AppLogger.tag("chart").e(it)
        }

        launchInFragment {
            viewModel.getWeekTrendDataByCid(
                categoryId,
                dateView.date.listWeekDays()
            ).collect {
                chartTrendView.chartData = it
            }
        }
    }

    override fun bindCategoryDetailTitle(categoryDetailTitle: TextView) {
        // subType is taken from containerFragment here, unlike the month screen's own subType.
        categoryDetailTitle.text = "${containerFragment.subType}明细"
    }

    override fun bindChartTrendView(chartTrendView: ChartTrendView) {
        chartTrendView.trendTitle = "本周${containerFragment.subType}"
        chartTrendView.trendMeanTitle = "日均${containerFragment.subType}"
    }

}
