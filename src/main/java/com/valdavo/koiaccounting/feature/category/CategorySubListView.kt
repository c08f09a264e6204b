/*
 * Shows a parent category's sub-categories as a wrapping grid inside a rounded panel. The panel's
 * top edge can carry a triangular notch that points at the parent item. setData stores the wrapper
 * and optionally appends an add entry. It then creates empty FrameLayout cells through
 * rebuildGrid, fills them with CategoryGridItemView in addItemView, and finally builds the
 * background from the parent's rectangle. Selection is held both in each
 * AccountingCategory.isSelected and in the views kept in itemViews, and clicks update both.
 * showAddItem and bigIcon are read during setData, so set them before calling it.
 */
package com.valdavo.koiaccounting.feature.category

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import app.util.dp
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.JustifyContent
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.shape.ShapePath
import com.google.android.material.shape.TriangleEdgeTreatment
import com.valdavo.koiaccounting.data.model.AccountingCategorySubWrapper
import com.valdavo.koiaccounting.data.room.entity.AccountingCategory
import androidx.core.content.ContextCompat as ColorCompat
import com.valdavo.koiaccounting.R
import kotlin.math.ceil

class CategorySubListView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null
) : FlexboxLayout(context, attr) {

    init {
        flexWrap = FlexWrap.WRAP
        justifyContent = JustifyContent.SPACE_BETWEEN
        layoutParams = MarginLayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            setMargins(10.dp, 10.dp, 10.dp, 0.dp)
        }
        setPadding(0, 15.dp, 0, 5.dp)
        // Rows are separated only by this divider, whose 15dp intrinsic height makes the vertical
        // gap between them.
        showDividerHorizontal = SHOW_DIVIDER_MIDDLE

        dividerDrawableHorizontal = DividerDrawable()
    }

    class DividerDrawable : ColorDrawable() {
        override fun getIntrinsicHeight(): Int {
            return 15.dp
        }
    }

    // Places the triangle of the top edge below the centre of the parent item.
    class ArrowEdgeTreatment(
        private val arrowCenter: Float, private val cornerSize: Float, arrowSize: Float
    ) : TriangleEdgeTreatment(arrowSize, false) {
        override fun getEdgePath(
            length: Float, center: Float, interpolation: Float, bounds: ShapePath
        ) {
            // The edge path is measured from the end of the corner, not from the view's left side.
            // Subtracting cornerSize converts the view x coordinate into an edge position.
            super.getEdgePath(
                length, arrowCenter - cornerSize + 5.dp, interpolation, bounds
            )
        }
    }

    private fun setBackGround(arrowCenter: Float = 0f) {
        val cornerSize = 15.dp.toFloat()
        val builder =
            ShapeAppearanceModel.builder().setAllCorners(RoundedCornerTreatment())
                .setAllCornerSizes(cornerSize)
        // Zero means there is no parent position, so the top edge stays plain.
        if (arrowCenter != 0f) {
            builder.setTopEdge(
                ArrowEdgeTreatment(
                    arrowCenter, cornerSize, 10.dp.toFloat()
                )
            )
        }

        background = MaterialShapeDrawable(
            builder.build()
        ).apply {
            setTint(ColorCompat.getColor(context, R.color.sub_list_background))
            setPaintStyle(Paint.Style.FILL)
        }
    }

    private var data: AccountingCategorySubWrapper? = null

    companion object {
        private const val ITEMS_PER_ROW = 5
    }

    var onCategorySubItemClickCallback: ((AccountingCategory) -> Unit)? = null
    fun addItemView(index: Int, category: AccountingCategory) {
        val gridItemView = CategoryGridItemView(context)
        gridItemView.setData(category)
        gridItemView.showBigIcon = bigIcon
        gridItemView.setOnClickListener {
            if (selectable) {
                // Clicking a selected item deselects it. Any other click makes it the only
                // selected one, both in the data and in the views.
                if (category.isSelected) {
                    gridItemView.isSelected = false
                    category.isSelected = false
                } else {
                    data?.subList?.forEach { subCategory ->
                        subCategory.isSelected = subCategory == category
                    }
                    setSelected(gridItemView)
                }
            }
            onCategorySubItemClickCallback?.invoke(category)
        }

        gridItemView.isSelected = category.isSelected

        itemViews.add(gridItemView)

        // Relies on rebuildGrid having already created a cell at this index.
        val place: FrameLayout = getChildAt(index) as FrameLayout
        place.addView(gridItemView)
    }

    // Fills the layout with empty cells that the item views are added into.
    fun rebuildGrid(
        rows: Int = 1, itemsPerRow: Int = ITEMS_PER_ROW
    ) {
        itemViews.clear()
        removeAllViews()

        val screenWidth = resources.displayMetrics.widthPixels

        var t = 0
        val padding = 30.dp * 2
        // For example, on a 1080px screen at density 3 the padding is 180px, so each of 5 cells is
        // (1080 - 180) / 5 = 180px wide.
        val itemWidth = (screenWidth - padding) / itemsPerRow
        // The condition includes the upper bound, so rows * itemsPerRow + 1 cells are created; 2
        // rows of 5 give 11.
        while (t <= rows * itemsPerRow) {
            addView(FrameLayout(context).apply {
                layoutParams = FlexboxLayout.LayoutParams(itemWidth, WRAP_CONTENT)
            })
            t++
        }
    }

    var showAddItem = false

    fun setData(data: AccountingCategorySubWrapper) {
        this.data = data
        val subList = data.subList
        if (showAddItem) {
            (subList as ArrayList<AccountingCategory>).add(AccountingCategory.createAddSub())
        }
        // For example, 7 items with 5 per row give ceil(1.4) = 2 rows.
        val rows = ceil(subList.size / ITEMS_PER_ROW.toFloat()).toInt()
        rebuildGrid(rows)
        subList.forEachIndexed { index, it ->
            addItemView(index, it)
        }
        // A parent centre of 300px yields 300 - 20dp. A null or zero centre yields 0, which means
        // no arrow is drawn.
        val arrowCenter = (data.parentRect?.centerX() ?: 0f)
            .takeIf { it != 0f }?.toFloat()?.minus(20.dp) ?: 0f
        setBackGround(arrowCenter)
    }

    var bigIcon = true

    private val itemViews: ArrayList<CategoryGridItemView> = ArrayList()

    var selectable: Boolean = true

    private fun setSelected(view: View) {
        itemViews.forEach {
            it.isSelected = it == view
        }
    }
}
