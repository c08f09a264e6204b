/*
 * Lets rows be reordered by dragging up or down through ItemTouchHelper; swiping is turned off.
 * Each onMove step reorders the list from listData and notifies the adapter, and the gesture's
 * first source and latest target are kept. clearView then reports that pair once through
 * onSortChangeCallback and resets both to -1.
 */
package app.recycler

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import java.util.Collections

class DragSortCallback(
    private val mAdapter: RecyclerView.Adapter<*>,
    private val listData: () -> List<Any>?,
    private val onSortChangeCallback: (n: Int, m: Int) -> Unit
) : ItemTouchHelper.Callback() {

    /**
     * -1 means no drag is in progress. dragFromPosition is set only on the first move of a
     * gesture.
     */
    private var dragFromPosition: Int = -1
    private var dragToPosition: Int = -1

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val fromPosition = viewHolder.adapterPosition
        val toPosition = target.adapterPosition
        if (dragFromPosition == -1) dragFromPosition = fromPosition
        dragToPosition = toPosition
        // The data list is reordered with each step so rebound rows read the current order; the
        // callback reports the whole gesture once in clearView.
        listData.invoke()?.also { list ->
            if (fromPosition < toPosition) {
                // Moving down swaps the item forward one slot at a time. For example, moving from
                // 1 to 3 swaps (1,2) then (2,3), so the items at 2 and 3 shift up by one.
                for (i in fromPosition until toPosition) {
                    Collections.swap(list, i, i + 1)
                }
            } else if (fromPosition > toPosition) {
                for (i in fromPosition downTo toPosition + 1) {
                    Collections.swap(list, i, i - 1)
                }
            }
        }
        // Tells RecyclerView to animate the move; returning true confirms the target was accepted.
        mAdapter.notifyItemMoved(fromPosition, toPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        listData.invoke()?.also {
            // A drag released without any move leaves both fields at -1, so no callback fires.
            if (dragFromPosition != -1 && dragToPosition != -1) {
                onSortChangeCallback.invoke(dragFromPosition, dragToPosition)
                dragFromPosition = -1
                dragToPosition = -1
            }
        }
    }
}
