/*
 * Shows one category's statistics for the week containing the selected date. onSetup switches the
 * trend chart and date selector to week mode and picks titles from the category type. refreshData
 * passes the selected date's week days to three separate view model queries: summary, trend and
 * pie. Each query's flow goes to a private collector that hands every value to a suspend apply
 * method, which writes into the shared trend or category views.
 */
package com.valdavo.koiaccounting.feature.chart.sub.category

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import app.ui.launchInFragment
import com.valdavo.koi.base.ui.widget.datepicker.DateType
import com.valdavo.koiaccounting.data.model.ChartPieData
import com.valdavo.koiaccounting.feature.chart.ChartValuePair
import kotlinx.coroutines.flow.FlowCollector
import com.valdavo.koiaccounting.core.log.AppLogger
import app.common.getWeekDays

class ChartSubCategoryDateWeekFragment : ChartSubCategoryDateBaseFragment() {

    override fun onSetup() {
        chartTrendView.trendChartView.useWeekMode()
        dateSelectorView.setWeekDate(selectDate)
        // Titles are set only for "expense" and "income". With a null categoryData or another
        // type, the previous titles stay.
        when (categoryData?.categoryType) {
            "expense" -> {
                chartTrendView.setTrendTitle("总支出")
                chartTrendView.setTrendMeanTitle("日均支出")

                chartCategoryView.setChartCategoryListTitle("类别支出统计")
            }
            "income" -> {
                chartTrendView.setTrendTitle("总收入")
                chartTrendView.setTrendMeanTitle("日均收入")

                chartCategoryView.setChartCategoryListTitle("类别收入统计")
            }
        }
    }

    /**
     * 刷新统计数据
     */
    override fun refreshData() {
        // The range comes from getWeekDays on the selected date and is computed again for each of
        // the three independent loads.
        launchInFragment {
            viewModel.getWeekTotalAmountByCidOrParentId(
                cidOrParentId = categoryId,
                days = dateSelectorView.date.getWeekDays(),
            ).collect(WeekSummaryCollector(this@ChartSubCategoryDateWeekFragment))
        }.onError(::logSummaryError)

        launchInFragment {
            // Unlike the other two loads, this trend load has no onError handler attached.
            viewModel
                .getWeekTrendDataByCidOrParentId(categoryId, dateSelectorView.date.getWeekDays())
                .collect(WeekChartCollector(this@ChartSubCategoryDateWeekFragment))
        }

        launchInFragment {
            // flowWithLifecycle limits pie collection to the RESUMED state and starts it again
            // after each resume, so returning to the screen reloads the pie and list.
            viewModel.getWeekPieData(categoryId, dateSelectorView.date.getWeekDays())
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collect(WeekPieCollector(this@ChartSubCategoryDateWeekFragment))
        }.onError(::logPieError)
    }

    private fun logSummaryError(error: Throwable) {
        AppLogger.tag("chart").error(error)
    }

    private fun logPieError(error: Throwable) {
        AppLogger.tag("chart").error(error)
    }

    /**
     * WEEK tells the base fragment which period this screen covers.
     */
    override val dateType: DateType get() = DateType.WEEK

    /**
     * The collectors only forward values. All view updates stay in the fragment's private apply
     * methods, so each flow emission causes one update.
     */
    private class WeekSummaryCollector(
        private val fragment: ChartSubCategoryDateWeekFragment,
    ) : FlowCollector<ChartValuePair> {
        override suspend fun emit(value: ChartValuePair) = fragment.applySummary(value)
    }

    private class WeekChartCollector(
        private val fragment: ChartSubCategoryDateWeekFragment,
    ) : FlowCollector<LinkedHashMap<String, Double>> {
        override suspend fun emit(value: LinkedHashMap<String, Double>) =
            fragment.applyChartData(value)
    }

    private class WeekPieCollector(
        private val fragment: ChartSubCategoryDateWeekFragment,
    ) : FlowCollector<ChartPieData> {
        override suspend fun emit(value: ChartPieData) = fragment.applyPieData(value)
    }

    private suspend fun applySummary(value: ChartValuePair) {
        // The pair's x is shown as the total and y as the average.
        chartTrendView.setTotalAmount(value.x)
        chartTrendView.setAverageAmount(value.y)
    }

    private suspend fun applyChartData(map: LinkedHashMap<String, Double>) {
        chartTrendView.setChartData(map)
    }

    private suspend fun applyPieData(data: ChartPieData) {
        // The pie items feed the chart and data.list fills the category list below it, both from
        // the same emission.
        AppLogger.tag("chart").debug("getWeekPieData $data")
        chartCategoryView.setPieData1(data.pieDataItemList)
        chartCategoryView.setCategoryListData(data.list)
    }
}
