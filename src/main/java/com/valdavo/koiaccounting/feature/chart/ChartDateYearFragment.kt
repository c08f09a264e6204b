/*
 * Shows the chart page for one calendar year. On view creation it switches the trend chart and the
 * date selector to year mode, then loads data. For the chosen expense or income type it loads the
 * year's total and monthly average, the trend points and the category pie. onDateChanged starts
 * three separate collections, each active only while the lifecycle is RESUMED, and the parent
 * fragment calls it again when the type changes.
 */
package com.valdavo.koiaccounting.feature.chart

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.valdavo.koi.base.ui.widget.datepicker.DateType
import app.ui.launchCatching
import com.valdavo.koiaccounting.core.log.AppLogger
import app.common.formatYearPattern as formatDate

class ChartDateYearFragment : ChartDateBaseFragment() {

    override fun applyChartTitles(type: String) {
        super.applyChartTitles(type)
        // Any type other than expense or income keeps only the titles set by the base class.
        if (type == "expense") {
            updateTrendTitle("本年支出")
            updateTrendMeanTitle("月均支出")
        } else if (type == "income") {
            updateTrendTitle("本年收入")
            updateTrendMeanTitle("月均收入")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Year mode is set on the chart and the selector before the first load, so the first data
        // is shown for a year.
        chartTrendView.trendChartView.useYearMode()
        dateSelectorView.setYearDate()
        onDateChanged()
    }

    override val dateType: DateType
        get() = DateType.YEAR

    override fun onDateChanged() {
        val chartFragment = chartFragment
        // Returns without loading while the parent's selector is still null, which is the case
        // until the parent's onViewCreated has run.
        val expenseIncomeSelectorView = chartFragment.getExpenseIncomeSelectorView() ?: return
        val date = dateSelectorView.date
        val type = expenseIncomeSelectorView.categoryType
        // Each launchCatching runs on its own, so a failing query is only logged and the other two
        // still fill their views; here x of the result is the total and y the average.
        launchCatching {
            viewModel.getYearTotalAmount(type, date.formatDate())
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collect {
                    chartTrendView.setTotalAmount(it.x)
                    chartTrendView.setAverageAmount(it.y)
                }
        }.onError {
            AppLogger.tag("chart").e(it)
        }
        launchCatching {
            viewModel.getYearTrendData(type, date.formatDate())
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collect { items ->
                    chartTrendView.setChartData(items)
                }
        }.onError {
            AppLogger.tag("chart").e(it)
        }
        // Pie slices and the category list come from the same result, so they always describe the
        // same year and type.
        launchCatching {
            viewModel.getYearPieData(type, date.formatDate())
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collect {
                    AppLogger.tag("chart").info("getYearPieData $it")
                    chartCategoryView.setPieData1(it.pieDataItemList)
                    chartCategoryView.setCategoryListData(it.list)
                }
        }.onError {
            AppLogger.tag("chart").e(it)
        }
    }
}
