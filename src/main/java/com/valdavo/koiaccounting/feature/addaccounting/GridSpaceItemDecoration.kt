/*
 * Sets item offsets for a grid RecyclerView. A single-span cell at or past position headerCount
 * gets headerSpacing above it, and every other cell gets zero offsets. For layout managers other
 * than GridLayoutManager, outRect is left as passed in.
 */
package com.valdavo.koiaccounting.feature.addaccounting

import app.util.DensityUtils
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridSpaceItemDecoration(
    val headerCount: Int,
    val headerSpacing: Int,
    val horizontalSpacing: Int,
    val verticalSpacing: Int
) : RecyclerView.ItemDecoration() {
    private val tag = "GridSpaceItemDecoration"

    var spanCountProvider: (() -> Int)? = null

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // 获取item在RecyclerView中的位置
        val position = parent.getChildAdapterPosition(view)
        // 当前item位置为-1时，则说明item被删除了，此时直接退出。
        if (position == -1) return
        val layoutManager = parent.layoutManager
        if (layoutManager is GridLayoutManager) {
            // 1、获取RecyclerView的宽度
            val parentWidth = parent.width

            val adapterPos = parent.getChildAdapterPosition(view)
            // 2、获取列数
            val spanCount = layoutManager.spanCount
            // 检查当前item是否跨列
            val spanSize = layoutManager.spanSizeLookup.getSpanSize(adapterPos)
            // A cell spanning more than one column falls to the else branch and has all four
            // offsets cleared.
            if (spanSize == 1) {
                // 3、每一个item项的宽度平均分
                val itemWidth = parentWidth / spanCount

                // The column is the adapter position modulo the span count. With spanCount 4,
                // position 6 gives column 2, a middle column, and position 7 gives column 3, the
                // last.
                val colPos = adapterPos % spanCount
                val lastPos: Int = spanCount - 1

                // All three column branches set left and right to zero. Only the middle branch
                // also clears top and bottom, and that happens before the header check below.
                if (colPos == 0) {
                    // 第一列
                    outRect.left = DensityUtils.dpToPx(0)
                    outRect.right = 0
                } else if (colPos == lastPos) {
                    // 最后一列
                    outRect.left = 0
                    outRect.right = 0
                } else {
                    // 中间列
                    outRect.top = 0
                    outRect.bottom = 0
                    outRect.left = 0
                    outRect.right = 0
                }

                // 设置各item之间的间隔
                if (adapterPos >= headerCount) {
                    outRect.top = headerSpacing
                }
            } else {
                outRect.top = 0
                outRect.bottom = 0
                outRect.left = 0
                outRect.right = 0
            }
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
    }
}
