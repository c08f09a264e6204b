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
     * -1 means no drag in progress; dragFromPosition keeps the very first start of the gesture
     * across several onMove steps.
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
        // Only the displayed order changes while dragging; the data list is reordered once in
        // clearView.
        mAdapter.notifyItemMoved(fromPosition, toPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        listData.invoke()?.also { list ->
            if (dragFromPosition < dragToPosition) {
                for (i in dragFromPosition until dragToPosition) {
                    Collections.swap(list, i, i + 1)
                }
            } else if (dragFromPosition > dragToPosition) {
                for (i in dragFromPosition downTo dragToPosition + 1) {
                    Collections.swap(list, i, i - 1)
                }
            }
            // clearView also runs after a tap-release with no move; both positions at -1 then skip
            // the callback.
            if (dragFromPosition != -1 && dragToPosition != -1) {
                onSortChangeCallback.invoke(dragFromPosition, dragToPosition)
                dragFromPosition = -1
                dragToPosition = -1
            }
        }
    }
}
