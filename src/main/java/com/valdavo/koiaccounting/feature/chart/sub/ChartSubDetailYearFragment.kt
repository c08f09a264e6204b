package com.valdavo.koiaccounting.feature.chart.sub

import android.widget.TextView
import com.valdavo.koiaccounting.feature.chart.views.ChartTrendView
import com.valdavo.koiaccounting.core.log.AppLogger
import util.formatYearMonth
import app.ui.launchInFragment

/**
 * Year tab of the category detail pager; loads the detail list, the year total and monthly
 * average, and the trend chart for one category.
 */
class ChartSubDetailYearFragment : ChartSubDetailDateBaseFragment() {
    override fun onDetailReady() {
        dateSelectorView.yearDate = date2
    }

    /**
     * Three separate coroutines, so each flow updates its own view independently; only the summary
     * launch attaches an error logger.
     */
    override fun onDataChanged() {
        launchInFragment {
            // The selected date is passed as a year-month string even though the queries are
            // yearly.
            viewModel
                .getYearDetailListByCid(
                    categoryId,
                    dateSelectorView.getDate().formatYearMonth(),
                    orderKey,
                )
                .collect(AccountDetailCollector(this@ChartSubDetailYearFragment))
        }
        launchInFragment {
            viewModel
                .getYearTotalAmountByCid(
                    categoryId,
                    dateSelectorView.getDate().formatYearMonth(),
                )
                .collect(SummaryCollector(this@ChartSubDetailYearFragment))
        }.onError {
            AppLogger.tag("chart").e(it)
        }
        launchInFragment {
            viewModel
                .getYearTrendDataByCid(
                    categoryId,
                    dateSelectorView.getDate().formatYearMonth(),
                )
                .collect(ChartDataCollector(this@ChartSubDetailYearFragment))
        }
    }

    override fun bindCategoryDetailTitle(categoryDetailTitle: TextView) {
        // The title is built from subType, so it follows the sub-type text.
        categoryDetailTitle.text = "$subType明细"
    }

    override fun bindChartTrendView(chartTrendView: ChartTrendView) {
        chartTrendView.setTrendTitle("本年$subType")
        chartTrendView.setTrendMeanTitle("月均$subType")
    }
}
