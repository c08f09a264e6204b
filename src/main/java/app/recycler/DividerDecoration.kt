/*
 * Draws solid dividers between RecyclerView rows and reserves room for them. getItemOffsets adds a
 * gap after each item, plus extra space before the first item and after the last. onDraw then
 * paints a rect of dividerSize in that gap after each visible child except the last. orientation
 * decides whether the lines run across the width (VERTICAL) or down the height. Both passes
 * consult shouldDraw, which subclasses can override to skip items.
 */
package app.recycler

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.dp
import kotlin.math.roundToInt

open class DividerDecoration : RecyclerView.ItemDecoration() {

    private val dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * 第一条分隔线距离顶部的距离。默认10dp
     */
    var firstItemTop = 10.dp
        @JvmName("assignFirstItemTop") set
    /**
     * The property setter gets a different JVM name so this explicit setter can keep the name
     * setFirstItemTop without a signature clash.
     */
    fun setFirstItemTop(value: Int) { firstItemTop = value }

    /**
     * 最后一条分隔线距离底部的距离。默认10dp
     */
    var dividerBottom = 10.dp
        @JvmName("assignDividerBottom") set
    fun setDividerBottom(value: Int) { dividerBottom = value }

    var colorProvider: (() -> Int?)? = null

    /**
     * When null, the paint falls back to defaultColor, which is fully transparent, so dividers
     * stay invisible unless this is set.
     */
    var colorOverride: Int? = null

    /**
     * 0: 横向展示分隔线；1：纵向展示分隔线
     * 以实际布局情况为参考
     */
    var orientation = RecyclerView.VERTICAL

    /**
     * 分割线的宽度
     */
    var dividerSize = 8.dp
        @JvmName("assignDividerSize") set
    fun setDividerSize(value: Int) { dividerSize = value }

    /**
     * Insets each line from the parent's leading padding: the left end for horizontal lines, the
     * top end for vertical ones. offsetEnd insets the other end in the same way.
     */
    var offsetStart = 0

    var offsetEnd = 0

    private val defaultColor = Color.parseColor("#00000000")

    init {
        dividerPaint.style = Paint.Style.FILL
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        // The colour is read again on every draw, so a new colorOverride appears on the next
        // invalidation.
        dividerPaint.color = colorOverride ?: defaultColor
        // A VERTICAL list stacks its rows, so its dividers are horizontal lines.
        if (orientation == RecyclerView.VERTICAL) {
            drawHorizontal(parent, c)
        } else {
            drawVertical(parent, c)
        }
    }

    private fun drawVertical(
        parent: RecyclerView,
        canvas: Canvas
    ) {
        val top = parent.paddingTop + offsetStart
        val bottom = parent.height - parent.paddingBottom - offsetEnd

        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val adapterPosition = parent.getChildAdapterPosition(child)
            if (!isLastItem(child, parent) && shouldDraw(parent, adapterPosition)) {
                val params =
                    child.layoutParams as RecyclerView.LayoutParams
                // The line starts at the child's right edge less its end margin and follows
                // translationX, so it moves with animating children.
                val left = (child.right - params.marginEnd + child.translationX.roundToInt())
                val right = left + dividerSize
                canvas.drawRect(
                    left.toFloat(),
                    top.toFloat(),
                    right.toFloat(),
                    bottom.toFloat(),
                    dividerPaint
                )
            }
        }
    }

    protected fun drawHorizontal(
        parent: RecyclerView,
        canvas: Canvas
    ) {
        val start = parent.paddingStart + offsetStart
        val end = parent.width - parent.paddingEnd - offsetEnd

        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val adapterPosition = parent.getChildAdapterPosition(child)
            if (!isLastItem(child, parent) && shouldDraw(parent, adapterPosition)) {
                val params =
                    child.layoutParams as RecyclerView.LayoutParams
                // The line starts at the child's drawn bottom less its bottom margin and follows
                // translationY. For example, bottom 200, margin 0, translation 0 and dividerSize 8
                // fill 200 to 208.
                val top = (child.bottom - params.bottomMargin + child.translationY.roundToInt())
                val bottom = top + dividerSize
                canvas.drawRect(
                    start.toFloat(),
                    top.toFloat(),
                    end.toFloat(),
                    bottom.toFloat(),
                    dividerPaint
                )
            }
        }
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val adapterPosition = parent.getChildAdapterPosition(view)
        // Only adapter position 0 gets the firstItemTop gap.
        val firstItemTop = if (adapterPosition == 0) firstItemTop else 0
        val lastItemBottom = if (isLastItem(view, parent)) dividerBottom else 0
        if (shouldDraw(parent, adapterPosition)) {
            // In a vertical list the last item takes dividerBottom instead of a divider gap, since
            // no line is drawn after it.
            val itemBottom = if (isLastItem(view, parent)) {
                dividerBottom
            } else {
                dividerSize
            }
            if (orientation == RecyclerView.VERTICAL) {
                outRect.set(0, firstItemTop, 0, itemBottom)
            } else {
                // Horizontal lists reserve only dividerSize on the right; firstItemTop and
                // dividerBottom are not applied here.
                outRect.set(0, 0, dividerSize, 0)
            }
        } else {
            // Items that shouldDraw rejects keep only the first-item and last-item gaps, with no
            // divider space.
            outRect.set(0, firstItemTop, 0, lastItemBottom)
        }
    }

    /**
     * Rejects NO_POSITION (-1), positions at or past the adapter's count, and any list without an
     * adapter. Overrides can exclude further positions.
     */
    protected open fun shouldDraw(recyclerView: RecyclerView, position: Int): Boolean {
        return position >= 0 && (recyclerView.adapter?.let {
            position < it.itemCount
        } ?: false)
    }

    private fun isLastItem(
        view: View,
        parent: RecyclerView
    ): Boolean {
        parent.adapter?.let {
            // Compares against the adapter's item count rather than the child count, so only the
            // true last item matches, not the last visible child.
            return parent.getChildAdapterPosition(view) + 1 == it.itemCount
        }
        return false
    }
}
