/*
 * Shows one category's chart data for a whole year, using the views, viewModel, categoryId and
 * selectDate it gets from its base class. onSetup puts the trend chart in year mode, shows
 * selectDate in the date selector and sets expense or income titles. refreshData then formats the
 * selector's current date with formatYearPattern and starts three separate coroutines that fill
 * the totals, the trend line, and the pie chart with its category list.
 */
package com.valdavo.koiaccounting.feature.chart.sub.category

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import app.ui.launchInFragment
import com.valdavo.koi.base.ui.widget.datepicker.DateType
import com.valdavo.koiaccounting.core.log.AppLogger
import app.common.formatYearPattern

class ChartSubCategoryDateYearFragment: ChartSubCategoryDateBaseFragment() {

    private fun logSummaryError(it: Throwable) {
        AppLogger.tag("chart").e(it)
    }

    private fun logPieError(it: Throwable) {
        AppLogger.tag("chart").e(it)
    }

    override val dateType: DateType
        get() = DateType.YEAR

    override fun onSetup() {
        chartTrendView.trendChartView.useYearMode()
        dateSelectorView.setYearDate(selectDate)
        // If categoryData is null or its type is neither "expense" nor "income", no titles are set
        // here.
        when(categoryData?.categoryType){
            "expense" -> {
                chartTrendView.setTrendTitle("总支出")
                chartTrendView.setTrendMeanTitle("月均支出")
                chartCategoryView.setChartCategoryListTitle("类别支出统计")
            }
            "income" -> {
                chartTrendView.setTrendTitle("总收入")
                chartTrendView.setTrendMeanTitle("月均收入")
                chartCategoryView.setChartCategoryListTitle("类别收入统计")
            }
        }
    }

    override fun refreshData() {
        //统计
        launchInFragment {
            // In each emitted pair, x goes to the total amount and y to the average amount.
            viewModel.getYearTotalAmountByCidOrParentId(categoryId, dateSelectorView.date.formatYearPattern())
                .collect {
                    chartTrendView.setTotalAmount(it.x)
                    chartTrendView.setAverageAmount(it.y)
                }
        }.onError {
            logSummaryError(it)
        }
        //趋势折线
        launchInFragment {
            viewModel.getYearTrendDataByCidOrParentId(categoryId, dateSelectorView.date.formatYearPattern())
                .collect {
                    chartTrendView.setChartData(it)
                }
        }
        //饼图
        launchInFragment {
            // flowWithLifecycle collects only while the fragment is at least RESUMED, so the pie
            // chart and list are refilled each time the fragment resumes.
            viewModel.getYearPieData(categoryId, dateSelectorView.date.formatYearPattern())
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collect {
                    AppLogger.tag("chart").log("getWeekPieData $it")
                    chartCategoryView.setPieData1(it.pieDataItemList)
                    chartCategoryView.setCategoryListData(it.list)
                }
        }.onError {
            logPieError(it)
        }
    }
}
