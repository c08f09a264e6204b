package com.valdavo.koiaccounting.feature.chart.sub.category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.valdavo.koi.base.ui.widget.datepicker.DateSelectorView
import com.valdavo.koi.base.ui.widget.datepicker.DateType
import com.valdavo.koiaccounting.R
import com.valdavo.koiaccounting.base.KoiBaseAppFragment
import com.valdavo.koiaccounting.feature.chart.views.ChartCategoryView
import com.valdavo.koiaccounting.feature.chart.views.ChartTrendView
import com.valdavo.router.HFRouter
import app.common.formatIsoDateTime
import app.common.parseDate
import java.util.Date

abstract class ChartSubCategoryDateBaseFragment: KoiBaseAppFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_chart_sub_category_base, container, false)
    }

    lateinit var dateSelectorView: DateSelectorView
    lateinit var chartTrendView: ChartTrendView
    lateinit var chartCategoryView: ChartCategoryView

    /**
     * The default owner of viewModels() is this fragment, so each page gets its own ViewModel
     * instance.
     */
    private val viewModelDelegate = viewModels<ChartSubCategoryDateViewModel>()
    val viewModel get() = viewModelDelegate.value

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dateSelectorView = view.findViewById(R.id.dateSelectorView)
        dateSelectorView.onPreviousCallback = {
            refreshData()
        }
        dateSelectorView.onNextCallback = {
            refreshData()
        }

        chartTrendView = view.findViewById(R.id.chartTrendView)
        chartCategoryView = view.findViewById(R.id.chartCategoryView)

        // Null items are ignored. The passed date is the selector's current date, not the original
        // select_date argument.
        chartCategoryView.onItemClick = { data ->
            data?.let {
                HFRouter
                    .build("koi://chart/sub")
                    .putParcelable("data", it)
                    .putString("select_date", dateSelectorView.date.formatIsoDateTime())
                    .putString("date_type", dateType.name)
                    .navigation(requireContext())

            }
        }

        // Hooks run in this order: onSetup first, for example to seed the selector, then
        // refreshData, so the first load sees that setup.
        onSetup()
        refreshData()
    }

    open fun onSetup() {}

    /*
     * 刷新数据
     */
    abstract fun refreshData()

    abstract val dateType: DateType

    /**
     * The cast fails if this page is not hosted by ChartSubCategoryContainerFragment.
     */
    fun getContainerFragment() = parentFragment as ChartSubCategoryContainerFragment

    val categoryData get() = getContainerFragment().getCategoryData()

    /**
     * Gives an empty string when there is no category data or its cid is null.
     */
    val categoryId get() = categoryData?.cid ?: ""

    fun getSelectDateText() = getContainerFragment().getSelectDate()

    /**
     * Recomputed on each access. Falls back to the current time when the argument is missing or
     * parseDate returns null.
     */
    val selectDate get() = getSelectDateText().parseDate() ?: Date()
}
