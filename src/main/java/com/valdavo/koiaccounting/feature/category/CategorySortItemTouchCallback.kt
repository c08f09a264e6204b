package com.valdavo.koiaccounting.feature.category

import android.graphics.Canvas
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.recycler.HolderAdapter
import java.util.Collections

/**
 * The manage list's touch handling: a long press drags a main category up or down (the adapter's
 * items follow each step, onMoveFinished gets the first and last position once the row is
 * dropped), and a left swipe slides the row's content open on its edit and delete buttons, which
 * stay open (isButtonsVisible, state RIGHT_VISIBLE) until resetSwipe().
 */
class CategorySortItemTouchCallback(private val adapter: HolderAdapter) : ItemTouchHelper.Callback() {

    var onMoveFinished: ((Int, Int) -> Unit)? = null
    private var state = ButtonsState.GONE
    val isButtonsVisible: Boolean get() = state == ButtonsState.RIGHT_VISIBLE
    private var openHolder: CategoryManagerViewHolder? = null
    private var startPosition = -1
    private var endPosition = -1

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Rows of any other holder type are neither dragged nor swiped.
        if (viewHolder !is CategoryManagerViewHolder) return makeMovementFlags(0, 0)
        return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, ItemTouchHelper.LEFT)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // A category row never takes the place of another holder type.
        if (target !is CategoryManagerViewHolder) return false
        val from = viewHolder.bindingAdapterPosition
        val to = target.bindingAdapterPosition
        val items = adapter.items ?: return false
        // Only the first step records the start, so a drag across several rows reports e.g. (2, 5)
        // rather than each step.
        if (startPosition == -1) startPosition = from
        endPosition = to
        Collections.swap(items, from, to)
        adapter.notifyItemMoved(from, to)
        return true
    }

    /**
     * Never called, because the swipe threshold and escape velocity can't be reached.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    // The row is never swiped away; it only slides as far as its buttons.
    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder) = Float.MAX_VALUE

    /**
     * A fling can't swipe the row away either.
     */
    override fun getSwipeEscapeVelocity(defaultValue: Float) = Float.MAX_VALUE

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE || viewHolder !is CategoryManagerViewHolder) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            return
        }
        // The action panel's width is as far as the content ever slides.
        val width = viewHolder.managerItemView.actionView.width.toFloat()
        if (isCurrentlyActive) {
            // Starting to swipe another row closes the open one first.
            if (openHolder != null && openHolder != viewHolder) resetSwipe()
            // Past half the panel, e.g. 73 of 144px, the buttons stay open on release.
            state = if (dX < -width / 2) ButtonsState.RIGHT_VISIBLE else ButtonsState.GONE
            openHolder = viewHolder
        }
        // On release an open row holds at -width. Otherwise the content follows the finger but
        // never goes past -width.
        viewHolder.managerItemView.contentView.translationX =
            if (!isCurrentlyActive && isButtonsVisible && openHolder == viewHolder) -width else maxOf(dX, -width)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        // This runs only for a drag that changed position. The positions are then reset for the
        // next drag.
        if (startPosition != -1 && endPosition != -1 && startPosition != endPosition) {
            onMoveFinished?.invoke(startPosition, endPosition)
        }
        startPosition = -1
        endPosition = -1
        super.clearView(recyclerView, viewHolder)
    }

    /** Closes the open row, e.g. after one of its buttons was used. */
    fun resetSwipe() {
        state = ButtonsState.GONE
        openHolder?.managerItemView?.contentView?.animate()?.setDuration(100)?.translationX(0f)?.start()
        openHolder = null
    }
}
