/*
 * Wraps a ChartCategoryItemView as a recycler row. Binding passes the row's CategoryAmountData to
 * the view, and a click forwards the bound data to the callback set by setOnClick.
 */
package chartui

import androidx.recyclerview.widget.RecyclerView
import app.recycler.DataViewHolder
import com.valdavo.koiaccounting.data.model.CategoryAmountData
import com.valdavo.koiaccounting.feature.chart.views.ChartCategoryItemView

/** One row of the chart's category list; a tap hands its category to the setOnClick callback. */
class CategoryItemHolder(private val itemViewOfRow: ChartCategoryItemView) :
    DataViewHolder<CategoryAmountData, ChartCategoryItemView>(itemViewOfRow) {

    private var onClick: ((CategoryAmountData) -> Unit)? = null

    init {
        // Gives the row the full width of the RecyclerView and its own height.
        itemViewOfRow.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        // A click does nothing while no data is bound or no callback is set.
        itemViewOfRow.setOnClickListener { data?.let { onClick?.invoke(it) } }
    }

    fun setOnClick(callback: (CategoryAmountData) -> Unit) {
        onClick = callback
    }

    override fun onBindData(data: CategoryAmountData, position: Int) {
        itemViewOfRow.setData(data)
    }
}
