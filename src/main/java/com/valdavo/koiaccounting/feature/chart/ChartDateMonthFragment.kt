/*
 * Shows one month's expense or income statistics as a total with an average, a trend chart, and a
 * pie chart with a category list. The month comes from the date selector and the type from the
 * parent's selector. loadData starts three separate coroutines, one per view model flow, and each
 * one logs its own errors. onViewCreated switches the widgets to month mode before the first load.
 */
package com.valdavo.koiaccounting.feature.chart

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.valdavo.koiaccounting.core.log.AppLogger
import app.ui.launchInFragment
import com.valdavo.koi.base.ui.widget.datepicker.DateType
import app.common.formatYearMonthPattern as formatDate
import java.util.Calendar

class ChartDateMonthFragment : ChartDateBaseFragment() {
    override val dateType: DateType
        get() = DateType.MONTH

    /**
     * Returns without loading anything if the parent has no expense/income selector view, so
     * nothing is fetched until it exists.
     */
    override fun loadData() {
        val fragment = chartFragment.getExpenseIncomeSelectorView() ?: return
        val date = dateSelectorView.date
        val calendar = Calendar.getInstance().apply {
            time = date
        }
        val year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH counts from zero, so a date in March gives month 2, and that value goes
        // to getMonthTotalAmount unchanged.
        val month = calendar.get(Calendar.MONTH)
        val categoryType = fragment.categoryType

        // 加载统计
        launchInFragment {
            // The totals query takes year and month as numbers, while the trend and pie queries
            // below take the date as a formatted year-month string.
            viewModel.getMonthTotalAmount(categoryType, year, month)
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collect {
                    // The pair's x is shown as the total and its y as the average.
                    chartTrendView.setTotalAmount(it.x)
                    AppLogger.tag("chart").log("month load data total amount ${it.x}")
                    chartTrendView.setAverageAmount(it.y)

                }
        }.onError(::logTotalError)

        // 获取趋势
        launchInFragment {
            viewModel.getMonthTrendData(categoryType, date.formatDate())
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collect {
                    chartTrendView.setChartData(it)
                }
        }.onError(::logChartError)
        // 获取饼图和类目
        launchInFragment {
            viewModel.getMonthPieData(categoryType, date.formatDate())
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collect {
                    AppLogger.chartLogger.log("getMonthPieData $it")
                    chartCategoryView.setPieData1(it.pieDataItemList)
                    chartCategoryView.setCategoryListData(it.list)
                }
        }.onError(::logPieError)
    }

    companion object {
        fun logTotalError(throwable: Throwable) {
            AppLogger.chartLogger.e(throwable)
        }

        fun logChartError(throwable: Throwable) {
            AppLogger.chartLogger.e(throwable)
        }

        fun logPieError(throwable: Throwable) {
            AppLogger.chartLogger.e(throwable)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The chart mode and the month date must be set before loadData, because loadData reads
        // dateSelectorView.date.
        chartTrendView.trendChartView.useMonthMode()
        dateSelectorView.setMonthDate()
        loadData()
    }

    override fun applyChartTitles(type: String) {
        super.applyChartTitles(type)
        // Any type other than "expense" or "income" keeps the titles the base class set.
        if (type == "expense") {
            updateTrendTitle("本月支出")
            updateTrendMeanTitle("日均支出")
        } else if (type == "income") {
            updateTrendTitle("本月收入")
            updateTrendMeanTitle("日均收入")
        }
    }
}
