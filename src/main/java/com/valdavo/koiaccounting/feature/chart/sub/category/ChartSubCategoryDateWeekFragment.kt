package com.valdavo.koiaccounting.feature.chart.sub.category

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import app.ui.launchInFragment
import com.valdavo.koi.base.ui.widget.datepicker.DateType
import com.valdavo.koiaccounting.data.model.ChartPieData
import com.valdavo.koiaccounting.feature.chart.ChartValuePair
import kotlinx.coroutines.flow.FlowCollector
import com.valdavo.koiaccounting.core.log.AppLogger
import util.listWeekDays

class ChartSubCategoryDateWeekFragment : ChartSubCategoryDateBaseFragment() {

    override fun onSetup() {
        chartTrendView.trendChartView.resetToWeek()
        dateSelectorView.weekDate = selectDate
        // Titles are set only for "expense" or "income". Other values, or a null categoryData,
        // keep whatever titles the views already hold.
        when (categoryData?.categoryType) {
            "expense" -> {
                chartTrendView.trendTitle = "总支出"
                chartTrendView.trendMeanTitle = "日均支出"

                chartCategoryView.chartCategoryListTitle = "类别支出统计"
            }
            "income" -> {
                chartTrendView.trendTitle = "总收入"
                chartTrendView.trendMeanTitle = "日均收入"

                chartCategoryView.chartCategoryListTitle = "类别收入统计"
            }
        }
    }

    /**
     * 刷新统计数据
     */
    override fun refreshData() {
        // The range comes from listWeekDays on the selected date and is computed again for each of
        // the three independent loads.
        launchInFragment(this) {
            viewModel.getWeekTotalAmountByCidOrParentId(
                cid = categoryId,
                monday = listWeekDays(dateSelectorView.date),
            ).collect(WeekSummaryCollector(this@ChartSubCategoryDateWeekFragment))
        }.onError(::logSummaryError)

        launchInFragment(this) {
            viewModel
                .getWeekTrendDataByCidOrParentId(categoryId, listWeekDays(dateSelectorView.date))
                .collect(WeekChartCollector(this@ChartSubCategoryDateWeekFragment))
        }

        launchInFragment(this) {
            // Unlike the summary and trend loads, pie collection is tied to the RESUMED state. It
            // stops when the fragment pauses and collects the upstream again on resume.
            viewModel.getWeekPieData(categoryId, listWeekDays(dateSelectorView.date))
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

    override val dateType: DateType get() = DateType.WEEK

    /**
     * The nested collectors pass each emission to the fragment's private apply methods, and every
     * new value replaces the previous one in the view.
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
        // x fills the week's total and y the daily average.
        chartTrendView.totalAmount = value.x
        chartTrendView.averageAmount = value.y
    }

    private suspend fun applyChartData(map: LinkedHashMap<String, Double>) {
        chartTrendView.chartData = map
    }

    private suspend fun applyPieData(data: ChartPieData) {
        AppLogger.tag("chart").debug("getWeekPieData $data")
        chartCategoryView.pieData1 = data.pieDataItemList
        chartCategoryView.categoryListData = data.list
    }
}
