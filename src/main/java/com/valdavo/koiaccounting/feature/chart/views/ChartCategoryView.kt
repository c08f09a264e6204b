/*
 * Card that pairs a pie chart and its legend with a list of category rows. The constructor
 * inflates the layout, applies card padding and background, looks up the child views and wires the
 * list, so the setters can be called any time after construction. List rows go through a
 * HolderAdapter, and row clicks are forwarded to onItemClick. Pie data arrives either as
 * CategoryAmountData or as ChartPieDataItem.
 */
package com.valdavo.koiaccounting.feature.chart.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valdavo.koiaccounting.R
import chartui.CategoryItemHolder
import com.github.mikephil.charting.data.PieDataSet
import com.valdavo.koiaccounting.data.model.CategoryAmountData
import com.valdavo.koiaccounting.data.model.ChartPieDataItem
import app.util.dp
import app.recycler.DividerDecoration
import app.recycler.HolderAdapter

class ChartCategoryView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val adapter = HolderAdapter(context)

    private val pieChart: KoiPieChart
    private val pieLegend: KoiPieLegend
    private val recyclerView: RecyclerView
    private val listTitleText: TextView
    private val pieChartTitleText: TextView

    var onItemClick: ((CategoryAmountData) -> Unit)? = null

    init {
        inflate(context, R.layout.view_chart_category, this)
        orientation = VERTICAL
        val padding = 16.dp
        setPadding(padding, padding, padding, padding)
        setBackgroundResource(R.drawable.bg_chart_card)

        pieChart = findViewById(R.id.pie_chart)
        pieLegend = findViewById(R.id.pie_legend)
        recyclerView = findViewById(R.id.recycler_view)
        listTitleText = findViewById(R.id.tv_list_title)
        pieChartTitleText = findViewById(R.id.tv_pie_chart_title)

        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The click lambda reads onItemClick when a row is tapped, not when it is registered, so a
        // handler assigned after construction still receives clicks; with none set, taps do
        // nothing.
        adapter.registerHolder(CategoryItemHolder::class.java) {
            it.setOnClick { cat ->
                onItemClick?.invoke(cat)
            }
        }
        recyclerView.adapter = adapter
        val itemDecoration = DividerDecoration().apply {
            dividerSize = 0
            dividerBottom = 75.dp
        }
        recyclerView.addItemDecoration(itemDecoration)
    }

    fun setCategoryListData(list: List<CategoryAmountData>) {
        adapter.setItems(list)
    }

    fun setChartCategoryListTitle(title: String) {
        listTitleText.text = title
    }

    fun setPieChartTitle(title: String) {
        pieChartTitleText.text = title
    }

    fun setPieData(list: List<CategoryAmountData>) {
        pieChart.setData(list)
    }

    fun setPieData1(list: List<ChartPieDataItem>) {
        pieChart.setData1(list)
        // This runs after setData1 because the legend is built from the data set the chart now
        // holds; the cast throws ClassCastException if that set is not a PieDataSet.
        pieLegend.setPoeDataSet(pieChart.data.Q() as PieDataSet)
    }

}
