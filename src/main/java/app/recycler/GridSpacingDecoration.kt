/*
 * Splits spacing among grid columns so that every column gets the same total horizontal inset and
 * evenly sized gaps. It assumes items fill columns in order by position.
 */
package app.recycler

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 用于在Grid中处理item之间的间距
 *
 */
class GridSpacingDecoration(
    private val spanCount: Int,
    private val spacing: Int,
    private val includeEdge: Boolean = false // 是否处理边缘部分
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        if (includeEdge) {
            // With edges, spanCount 3 and spacing 12 give left/right insets of 12/4, 8/8 and 4/12
            // for columns 0 to 2. Every inner gap and both outer edges then come to 12.
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
            if (position < spanCount) { // top edge
                outRect.top = spacing
            }
            outRect.bottom = spacing // item bottom
        } else {
            // Without edges, the same numbers give 0/8, 4/4 and 8/0, so only inner gaps get
            // spacing, and the first row gets no top inset.
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            if (position >= spanCount) {
                outRect.top = spacing // item top
            }
        }
    }
}
