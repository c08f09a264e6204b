/*
 * Lets the user drag category rows up or down, with no swiping, and turns the drag into a reorder
 * of the adapter's list. While dragging, onMove only moves rows on screen and records positions.
 * When the drag ends, clearView applies the same move to the backing list, reports start and end
 * to onMovedListener, and resets both to -1.
 */
package com.valdavo.koiaccounting.feature.category

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.recycler.HolderAdapter
import java.util.Collections

class CategoryItemTouchCallback(
    private val mAdapter: HolderAdapter
) : ItemTouchHelper.Callback() {

    var onMovedListener: ((Int, Int) -> Unit)? = null
    private var startPosition = -1
    private var endPosition = -1

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
        val swipeFlags = 0

        return makeMovementFlags(dragFlags, swipeFlags)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        val fromPosition = viewHolder.adapterPosition//拖动的item position
        val toPosition = target.adapterPosition//目标item position

        // Only the first source is kept, so the many onMove steps of one drag collapse into a
        // single start-to-end move.
        if (startPosition == -1) {
            startPosition = fromPosition
        }
        endPosition = toPosition

        mAdapter.notifyItemMoved(fromPosition, toPosition)

        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        //左右滑动
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)

        val list = mAdapter.items ?: return

        //交换位置
        if (startPosition < endPosition) {
            for (i in startPosition until endPosition) {
                Collections.swap(list, i, i + 1)
            }
        } else if (startPosition > endPosition) {
            for (i in startPosition downTo endPosition+1) {
                Collections.swap(list, i, i - 1)
            }
        }

        if (startPosition != -1 && endPosition != -1) {
            onMovedListener?.invoke(startPosition, endPosition)
            startPosition = -1
            endPosition = -1
        }
    }

}
