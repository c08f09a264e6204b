/*
 * Shows one week's expense or income statistics as a total with an average, a trend chart, and a
 * pie chart with a category list, using its own week layout. loadData turns the selected date into
 * that week's list of days and passes it to three view model queries. Each query runs in its own
 * coroutine and is collected only while the fragment is resumed. Failures go to the companion
 * loggers.
 */
package com.valdavo.koiaccounting.feature.chart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.valdavo.koiaccounting.core.log.AppLogger
import com.valdavo.koiaccounting.R
import app.ui.launchInFragment
import com.valdavo.koi.base.ui.widget.datepicker.DateType
import app.common.getWeekDays as listWeekDays

class ChartDateWeekFragment : ChartDateBaseFragment() {

    /**
     * Returns early when the parent's expense/income selector view is absent. Otherwise it reads
     * the category type once and shares it with all three queries.
     */
    override fun loadData() {
        val fragment = chartFragment.getExpenseIncomeSelectorView() ?: return
        val date = dateSelectorView.date
        val categoryType = fragment.categoryType

        // 加载统计
        launchInFragment {
            // listWeekDays is called again for each query, and all three calls use the same
            // selected date.
            viewModel.getWeekTotalAmount(categoryType, date.listWeekDays())
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collect {
                    // x goes to the total and y to the average.
                    chartTrendView.setTotalAmount(it.x)
                    AppLogger.tag("chart").log("week load data total amount ${it.x}")
                    chartTrendView.setAverageAmount(it.y)

                }
        }.onError(::logTotalError)

        // 获取趋势
        launchInFragment {
            viewModel.getWeekTrendList(categoryType, date.listWeekDays())
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collect {
                    chartTrendView.setChartData(it)
                }
        }.onError(::logChartError)
        // 获取饼图和类目
        launchInFragment {
            viewModel.getWeekPieData(categoryType, date.listWeekDays())
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collect {
                    AppLogger.tag("chart").log("getWeekPieData $it")
                    chartCategoryView.setPieData1(it.pieDataItemList)
                    chartCategoryView.setCategoryListData(it.list)
                }
        }.onError(::logPieError)
    }

    companion object {
        fun logTotalError(throwable: Throwable) {
            AppLogger.tag("chart").e(throwable)
        }

        private fun logChartError(throwable: Throwable) {
            AppLogger.tag("chart").e(throwable)
        }

        private fun logPieError(throwable: Throwable) {
            AppLogger.tag("chart").e(throwable)
        }

    }

    override val dateType: DateType
        get() = DateType.WEEK


    /**
     * Inflates the week-specific layout instead of using the base class's view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.wg_date_week_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Week mode and the week date are applied before loadData, so the first load reads the
        // week date.
        chartTrendView.trendChartView.useWeekMode()
        dateSelectorView.setWeekDate()
        loadData()
    }

    override fun applyChartTitles(type: String) {
        super.applyChartTitles(type)
        // Only "expense" and "income" change the trend titles. Other values leave the base titles
        // unchanged.
        if (type == "expense") {
            updateTrendTitle("本周支出")
            updateTrendMeanTitle("日均支出")
        } else if (type == "income") {
            updateTrendTitle("本周收入")
            updateTrendMeanTitle("日均收入")
        }
    }
}
