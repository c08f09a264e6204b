/*
 * Shows one category's spending for a single week. When the detail view is ready, it sets the date
 * selector's week from the selected date. Each data change starts three separate collections keyed
 * by categoryId and the week's days, derived from the selector's date. They fill the detail list
 * sorted by orderKey, the total and average figures, and the trend chart.
 */
package com.valdavo.koiaccounting.feature.chart.sub

import android.widget.TextView
import com.valdavo.koiaccounting.feature.chart.views.ChartTrendView
import com.valdavo.koiaccounting.core.log.AppLogger
import app.common.getWeekDays as listWeekDays
import app.ui.launchInFragment

internal class ChartSubDetailWeekFragment : ChartSubDetailDateBaseFragment() {

    override fun onDetailReady() {
        // No chart mode is chosen here, unlike the month variant; only the selector is set.
        dateSelectorView.setWeekDate(getSelectedDate())
    }

    override fun onDataChanged() {
        launchInFragment {
            // The day list is recomputed from the selector's current date on every data change, so
            // it follows any week the user has moved to.
            viewModel.getWeekDetailListByCid(
                categoryId,
                dateSelectorView.date.listWeekDays(),
                orderKey,
            ).collect {
                detailAdapter.setItems(it)
            }
        }

        launchInFragment {
            viewModel.getWeekTotalAmountByCid(
                categoryId,
                dateSelectorView.date.listWeekDays()
            ).collect {
                // The pair's x is the week total and its y the daily average.
                chartTrendView.setTotalAmount(it.x)
                chartTrendView.setAverageAmount(it.y)
            }
        }.onError {
            AppLogger.tag("chart").e(it)
        }

        launchInFragment {
            viewModel.getWeekTrendDataByCid(
                categoryId,
                dateSelectorView.date.listWeekDays()
            ).collect {
                chartTrendView.setChartData(it)
            }
        }
    }

    override fun bindCategoryDetailTitle(categoryDetailTitle: TextView) {
        categoryDetailTitle.text = "${subType}明细"
    }

    override fun bindChartTrendView(chartTrendView: ChartTrendView) {
        // The titles read "this week" and "daily average", each followed by subType.
        chartTrendView.setTrendTitle("本周$subType")
        chartTrendView.setTrendMeanTitle("日均$subType")
    }

}
