/*
 * Shows one category's figures for a selected year. The trend chart is switched to year mode and
 * the selector is set to the chosen date. Then, on every data change, three independent queries
 * are started, keyed by category and the selected year string. Their results flow through three
 * collectors into this fragment's detail adapter and trend view.
 */
package com.valdavo.koiaccounting.feature.chart.sub

import android.widget.TextView
import com.valdavo.koiaccounting.feature.chart.views.ChartTrendView
import com.valdavo.koiaccounting.core.log.AppLogger
import app.common.formatYearPattern
import app.ui.launchInFragment

class ChartSubDetailYearFragment : ChartSubDetailDateBaseFragment() {
    override fun onDetailReady() {
        chartTrendView.trendChartView.useYearMode()
        dateSelectorView.setYearDate(getSelectedDate())
    }

    override fun onDataChanged() {
        // Each launch reads the selector's year string when it starts, so the three queries use
        // the date current at that moment.
        launchInFragment {
            viewModel
                .getYearDetailListByCid(
                    categoryId,
                    dateSelectorView.date.formatYearPattern(),
                    orderKey,
                )
                .collect(AccountDetailCollector(this@ChartSubDetailYearFragment))
        }
        launchInFragment {
            viewModel
                .getYearTotalAmountByCid(
                    categoryId,
                    dateSelectorView.date.formatYearPattern(),
                )
                .collect(SummaryCollector(this@ChartSubDetailYearFragment))
        }.onError {
            AppLogger.tag("chart").e(it)
        }
        launchInFragment {
            viewModel
                .getYearTrendDataByCid(
                    categoryId,
                    dateSelectorView.date.formatYearPattern(),
                )
                .collect(ChartDataCollector(this@ChartSubDetailYearFragment))
        }
    }

    override fun bindCategoryDetailTitle(categoryDetailTitle: TextView) {
        categoryDetailTitle.text = "${subType}明细"
    }

    override fun bindChartTrendView(chartTrendView: ChartTrendView) {
        // The titles use the sub type, prefixed with "this year" and "monthly average".
        chartTrendView.setTrendTitle("本年$subType")
        chartTrendView.setTrendMeanTitle("月均$subType")
    }
}
