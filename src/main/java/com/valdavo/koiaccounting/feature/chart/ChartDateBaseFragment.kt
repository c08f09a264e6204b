/*
 * A base chart page inflates a shared layout, binds a date selector, a trend view and a category
 * view, and leaves the date granularity and data loading to subclasses. Stepping the date calls
 * onDateChanged, which by default calls loadData, an empty hook. Clicking a category routes to a
 * detail page carrying the category, the selected date and the date type. Titles follow the parent
 * ChartFragment's categoryType, so the fragment must be hosted inside a ChartFragment.
 */
package com.valdavo.koiaccounting.feature.chart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.valdavo.koi.base.ui.widget.datepicker.DateSelectorView
import com.valdavo.koi.base.ui.widget.datepicker.DateType
import com.valdavo.koiaccounting.base.KoiBaseAppFragment
import com.valdavo.koiaccounting.feature.chart.views.ChartCategoryView
import com.valdavo.koiaccounting.feature.chart.views.ChartTrendView
import com.valdavo.router.HFRouter
import app.util.DensityUtils
import com.valdavo.koiaccounting.R
import app.common.formatIsoDateTime
import androidx.core.view.updatePadding

abstract class ChartDateBaseFragment : KoiBaseAppFragment() {

    /**
     * viewModels() scopes the ViewModel to this fragment instance, so each subclass page gets its
     * own.
     */
    val viewModel: ChartViewModel by viewModels()

    abstract val dateType: DateType

    /**
     * The cast throws if the parent is missing or is of another type.
     */
    val chartFragment: ChartFragment get() = parentFragment as ChartFragment

    open fun onDateChanged() { loadData() }

    open fun loadData() {}

    /**
     * These are assigned only in onViewCreated; reading them earlier throws, which is why the
     * title setters check isInitialized.
     */
    lateinit var dateSelectorView: DateSelectorView
    lateinit var chartTrendView: ChartTrendView
    lateinit var chartCategoryView: ChartCategoryView

    // Titles may be applied before the views are bound; skip them in that case.
    open fun setCategoryListTitle(title: String) {
        if (::chartCategoryView.isInitialized) {
            chartCategoryView.setChartCategoryListTitle(title)
        }
    }

    open fun updatePieChartTitle(title: String) {
        if (::chartCategoryView.isInitialized) {
            chartCategoryView.setPieChartTitle(title)
        }
    }

    open fun updateTrendMeanTitle(title: String) {
        if (::chartTrendView.isInitialized) {
            chartTrendView.setTrendMeanTitle(title)
        }
    }

    open fun updateTrendTitle(title: String) {
        if (::chartTrendView.isInitialized) {
            chartTrendView.setTrendTitle(title)
        }
    }

    /**
     * Only "expense" and "income" set titles; any other value leaves the current titles unchanged,
     * and trend titles are never touched here.
     */
    open fun applyChartTitles(type: String) {
        when (type) {
            "expense" -> {
                setCategoryListTitle("类别支出统计")
                updatePieChartTitle("支出分布")
            }
            "income" -> {
                setCategoryListTitle("类别收入统计")
                updatePieChartTitle("收入分布")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_chart_date, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bg = view.findViewById<View>(R.id.chart_content)
        // Adds 16dp to the layout's own bottom padding; each onCreateView inflates a fresh view,
        // so the extra padding does not build up.
        bg.updatePadding(bottom = bg.paddingBottom + DensityUtils.dp(16))
        chartTrendView = view.findViewById(R.id.chart_trend_view)
        chartCategoryView = view.findViewById(R.id.chart_category_view)
        dateSelectorView = view.findViewById(R.id.date_selector_view)
        // Previous and next both funnel into onDateChanged, which reloads the page.
        dateSelectorView.onPreviousCallback = { onDateChanged() }
        dateSelectorView.onNextCallback = { onDateChanged() }
        // A null category is ignored.
        chartCategoryView.onItemClick = { categoryDetails ->
            categoryDetails?.let {
                // Categories with subcategories open the subcategory route; the others open the
                // plain detail route, with the same extras.
                if (it.hasSub) {
                    HFRouter.build("koi://chart/sub/category")
                        .putParcelable("data", it)
                        .putString("select_date", dateSelectorView.date.formatIsoDateTime())
                        .putString("date_type", dateType.name)
                        .navigation(requireContext())
                } else {
                    HFRouter.build("koi://chart/sub")
                        .putParcelable("data", it)
                        .putString("select_date", dateSelectorView.date.formatIsoDateTime())
                        .putString("date_type", dateType.name)
                        .navigation(requireContext())
                }
            }
        }
        // Runs after all views are bound, so the isInitialized guards pass here.
        applyChartTitles(chartFragment.categoryType)
    }
}
