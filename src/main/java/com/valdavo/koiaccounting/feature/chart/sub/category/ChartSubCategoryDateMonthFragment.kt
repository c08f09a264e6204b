/*
 * Shows one category's statistics for a selected month. onSetup puts the trend chart and date
 * selector into month mode and sets titles from the category type. refreshData then starts three
 * coroutines that do not wait on each other, one each for the summary, the trend series and the
 * pie breakdown. Each result flow goes to a small collector that forwards every value to a suspend
 * apply method, which updates the shared chartTrendView or chartCategoryView.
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
import app.common.formatYearMonthPattern

class ChartSubCategoryDateMonthFragment : ChartSubCategoryDateBaseFragment() {

    override fun onSetup() {
        chartTrendView.trendChartView.useMonthMode()
        dateSelectorView.setMonthDate(selectDate)
        // Only "expense" and "income" set titles. A null categoryData or any other type leaves the
        // titles as they were.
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
        launchInFragment {
            // Each load formats the selected date on its own, so each one reads
            // dateSelectorView.date as it is when that coroutine runs.
            viewModel.getMontTotalAmountByCidOrParentId(
                cidOrParentId = categoryId,
                monthDate = dateSelectorView.date.formatYearMonthPattern(),
            ).collect(MonthSummaryCollector(this@ChartSubCategoryDateMonthFragment))
        }.onError(::logSummaryError)

        launchInFragment {
            viewModel
                .getMonthTrendDataByCidOrParentId(categoryId, dateSelectorView.date.formatYearMonthPattern())
                .collect(MonthChartCollector(this@ChartSubCategoryDateMonthFragment))
        }

        launchInFragment {
            viewModel.getMonthPieData(categoryId, dateSelectorView.date.formatYearMonthPattern())
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collect(MonthPieCollector(this@ChartSubCategoryDateMonthFragment))
        }.onError(::logPieError)
    }

    private fun logSummaryError(error: Throwable) {
        AppLogger.tag("chart").error(error)
    }

    private fun logPieError(error: Throwable) {
        AppLogger.tag("chart").error(error)
    }

    override val dateType: DateType get() = DateType.MONTH

    /**
     * Each collector keeps the fragment and turns every emitted value into an apply call, so a
     * flow that emits several times redraws the view each time.
     */
    private class MonthSummaryCollector(
        private val fragment: ChartSubCategoryDateMonthFragment,
    ) : FlowCollector<ChartValuePair> {
        override suspend fun emit(value: ChartValuePair) = fragment.applySummary(value)
    }

    private class MonthChartCollector(
        private val fragment: ChartSubCategoryDateMonthFragment,
    ) : FlowCollector<LinkedHashMap<String, Double>> {
        override suspend fun emit(value: LinkedHashMap<String, Double>) =
            fragment.applyChartData(value)
    }

    private class MonthPieCollector(
        private val fragment: ChartSubCategoryDateMonthFragment,
    ) : FlowCollector<ChartPieData> {
        override suspend fun emit(value: ChartPieData) = fragment.applyPieData(value)
    }

    /**
     * x becomes the total amount and y the average.
     */
    private suspend fun applySummary(value: ChartValuePair) {
        chartTrendView.setTotalAmount(value.x)
        chartTrendView.setAverageAmount(value.y)
    }

    private suspend fun applyChartData(map: LinkedHashMap<String, Double>) {
        // LinkedHashMap keeps insertion order, so the chart gets its entries in the order the view
        // model built them.
        chartTrendView.setChartData(map)
    }

    private suspend fun applyPieData(data: ChartPieData) {
        AppLogger.tag("chart").debug("getWeekPieData $data")
        chartCategoryView.setPieData1(data.pieDataItemList)
        chartCategoryView.setCategoryListData(data.list)
    }
}
