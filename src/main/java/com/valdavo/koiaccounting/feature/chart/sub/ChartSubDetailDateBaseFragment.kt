/*
 * Base screen for chart details: it shows a date selector, a trend chart, a title and a detail
 * list that can be sorted two ways, and subclasses fill it in through empty open hooks.
 * onViewCreated binds the views, wires the selector arrows and sort buttons, then calls
 * setupDetailList, onDetailReady and onDataChanged in that order. Every change of date or sort
 * order goes through onDataChanged. Category and date values are read from the parent fragment,
 * which must be a ChartSubDetailContainerFragment.
 */
package com.valdavo.koiaccounting.feature.chart.sub

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.DensityUtils
import com.valdavo.koiaccounting.R
import app.recycler.DividerDecoration
import app.recycler.HolderAdapter
import app.common.applyRoundRectOutline
import com.valdavo.koi.base.ui.widget.datepicker.DateSelectorView
import com.valdavo.koiaccounting.base.KoiBaseAppFragment
import com.valdavo.koiaccounting.feature.chart.views.ChartTrendView
import app.common.parseDate
import java.util.Date

/**
 * 分析字段共用视图
 */
open class ChartSubDetailDateBaseFragment : KoiBaseAppFragment() {

    protected lateinit var dateSelectorView: DateSelectorView
    lateinit var chartTrendView: ChartTrendView
    private lateinit var categoryDetailTitle: TextView

    private lateinit var orderAmountButton: TextView
    private lateinit var orderDateButton: TextView

    private lateinit var detailListView: RecyclerView

    /**
     * Starts as DATE_KEY to match the date button that setupDetailList marks as selected. Only
     * sortByAmount and sortByDate change it, and subclasses can read it but not set it.
     */
    protected var orderKey = DATE_KEY
        private set

    protected val viewModel: ChartSubDetailDateViewModel by viewModels()

    companion object {
        const val DATE_KEY = "date"
        const val AMOUNT_KEY = "amount"
    }

    private fun setupDetailList() {
        // Uses a plain vertical list whose rows are ChartDetailViewHolder, the only holder
        // registered on the HolderAdapter.
        detailListView.layoutManager = LinearLayoutManager(context)
        val adapter = HolderAdapter(requireContext())
        adapter.registerHolder(ChartDetailViewHolder::class.java)
        detailListView.adapter = adapter

        val detailListDecoration = DividerDecoration()
        detailListDecoration.setDividerSize(0)
        detailListDecoration.setDividerBottom(
            DensityUtils.dpToPx(
                35
            )
        )
        detailListView.addItemDecoration(detailListDecoration)

        // Clips the list to the same 16 dp rounded corners as detailContainer in onViewCreated.
        detailListView.applyRoundRectOutline(radius = DensityUtils.dpToPx(16).toFloat())

        // The views are bound by this point, so both isInitialized checks in updateTitle pass and
        // both bind hooks run.
        updateTitle()

        selectDateOrderButton()
    }

    /**
     * Casts the list's adapter, so reading it before onViewCreated has set up the list throws.
     */
    val detailAdapter: HolderAdapter get() {
        return detailListView.adapter as HolderAdapter
    }

    protected open fun onDetailReady() {

    }

    open fun onDataChanged() {

    }

    protected open fun bindChartTrendView(chartTrendView: ChartTrendView) {

    }

    protected open fun bindCategoryDetailTitle(categoryDetailTitle: TextView) {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.chartSubDetailDateLayout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.detailContainer).applyRoundRectOutline(radius = DensityUtils.dpToPx(16).toFloat())

        categoryDetailTitle = view.findViewById(R.id.categoryDetailTitle)

        detailListView = view.findViewById(R.id.detailList)

        chartTrendView = view.findViewById(R.id.chartTrend)

        dateSelectorView = view.findViewById(R.id.dateSelector)

        orderDateButton = view.findViewById(R.id.orderDate)
        orderAmountButton = view.findViewById(R.id.orderAmount)

        // Both arrows only trigger onDataChanged, so subclasses must read the current date again
        // when they reload.
        dateSelectorView.onPreviousCallback = {
            onDataChanged()
        }

        dateSelectorView.onNextCallback = {
            onDataChanged()
        }

        // The button highlight is set first, then orderKey changes and onDataChanged reloads with
        // the new key.
        orderDateButton.setOnClickListener {
            selectDateOrderButton()

            sortByDate()
        }

        orderAmountButton.setOnClickListener {
            selectAmountOrderButton()

            sortByAmount()
        }

        setupDetailList()

        onDetailReady()

        // Runs last, after the list adapter is registered and onDetailReady has run, so subclasses
        // can load data into detailAdapter right away.
        onDataChanged()
    }

    fun updateTitle() {
        // The views may not be bound yet when this is called before onViewCreated
        if (::chartTrendView.isInitialized) {
            bindChartTrendView(chartTrendView)
        }
        if (::categoryDetailTitle.isInitialized) {
            bindCategoryDetailTitle(categoryDetailTitle)
        }
    }

    /**
     * Sets the key before the reload, so onDataChanged already sees AMOUNT_KEY.
     */
    protected fun sortByAmount() {
        orderKey = AMOUNT_KEY

        onDataChanged()
    }

    protected fun sortByDate() {
        orderKey = DATE_KEY

        onDataChanged()
    }

    private fun selectAmountOrderButton() {
        orderDateButton.isSelected = false
        orderAmountButton.isSelected = true
    }

    private fun selectDateOrderButton() {
        orderDateButton.isSelected = true
        orderAmountButton.isSelected = false
    }

    protected val subType: String get() {
        return getContainerFragment().getCategoryTypeLabel()
    }

    protected fun getCategoryType(): String {
        // Falls back to an empty string when the container has no category data, and categoryId
        // below does the same.
        return getContainerFragment().getCategoryData()?.categoryType ?: ""
    }

    protected fun getContainerFragment(): ChartSubDetailContainerFragment {
        // Throws if this fragment is not hosted inside a ChartSubDetailContainerFragment, so every
        // getter that uses it depends on that parent.
        return parentFragment as ChartSubDetailContainerFragment
    }

    protected val categoryId: String get() {
        return getContainerFragment().getCategoryData()?.cid ?: ""
    }

    protected fun getDateRangeText(): String {
        return getContainerFragment().getSelectDate()
    }

    protected fun getSelectedDate(): Date {
        // When the container's date text cannot be parsed, parseDate gives null and the current
        // time is used instead.
        val dateParam = getDateRangeText().parseDate() ?: Date()
        return dateParam
    }
}
