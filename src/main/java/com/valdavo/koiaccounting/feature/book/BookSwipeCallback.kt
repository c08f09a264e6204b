/*
 * Turns a horizontal swipe on a RecyclerView row into a slide that reveals an action area, instead
 * of removing the row. ItemTouchHelper feeds dX to onChildDraw, which moves only the content view
 * from ActionViewProvider and clamps it to the action view's width. Each draw reinstalls a touch
 * listener. That listener decides from dX whether the actions stay open, closes a previously
 * opened row, and flags releases so convertToAbsoluteDirection blocks a completed swipe. clearView
 * records the state and the row for the next gesture and for resetState.
 */
package com.valdavo.koiaccounting.feature.book

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class BookSwipeCallback : ItemTouchHelper.Callback() {

    val paint = Paint()
    /**
     * Set on release so the next convertToAbsoluteDirection call returns 0; that call clears it
     * again.
     */
    var suppressMove = false
    var isSwiping = false

    init {
        paint.color = Color.WHITE
        paint.isAntiAlias = true
        paint.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
    }

    /**
     * Rows implementing Cancelable that report false get no flags and cannot be swiped. All other
     * rows may swipe left or right, and no row can be dragged.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {

        (viewHolder as? Cancelable)?.run {
            if(!isCancelable()) {
                return makeMovementFlags(0, 0)
            }
        }
        return makeMovementFlags(0, ItemTouchHelper.LEFT.or(ItemTouchHelper.RIGHT));
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        if(ItemTouchHelper.LEFT == direction) {
            Log.e("alexchen", "onSwiped left")
        } else if(ItemTouchHelper.RIGHT == direction) {
            Log.e("alexchen", "onSwiped right")
        }
    }

    /**
     * currentState comes from the touch listener's latest dX. previousState is copied in clearView
     * and tells onChildDraw that a row started out open.
     */
    var currentState = ButtonsState.GONE
    var previousState = ButtonsState.GONE

    fun isRightButtonVisible() = currentState == ButtonsState.RIGHT_VISIBLE

    /**
     * Closes the last released row by animating its content back to 0 over 100 ms, and clears
     * every flag.
     */
    fun resetState() {
        val viewHolder = lastViewHolder as? ActionViewProvider
        currentState = ButtonsState.GONE
        previousState = currentState;
        suppressMove = false
        isSwiping = false
        viewHolder?.run {
            getView()?.animate()?.setDuration(100)?.translationX(0f)?.start()
        }

    }

    var lastViewHolder: RecyclerView.ViewHolder? = null

    /**
     * Runs on every swipe draw, so each call replaces the RecyclerView's touch listener with one
     * that captures this frame's dX, row and action width.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun attachTouchListener(
        recyclerView: RecyclerView,
        dX: Float,
        viewHolder: RecyclerView.ViewHolder,
        viewWidth: Int
    ) {
        recyclerView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                        isSwiping = false
                        suppressMove = false
                        val itemView = viewHolder as ActionViewProvider
                        val lastItemView = lastViewHolder as? ActionViewProvider
                        Log.e("alexchen", "viewHolder $viewHolder")
                        Log.e("alexchen", "lastViewHolder $lastViewHolder")
                        // close the previously opened item when another item is touched
                        if (previousState != ButtonsState.GONE && itemView.getView() != lastItemView?.getView()) {
                            if (lastItemView?.getView()?.translationX != 0f) {
                                lastItemView?.getView()?.animate()?.setDuration(100)?.translationX(0f)?.start()
                                previousState = ButtonsState.GONE
                            }
                        }
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        suppressMove = true
                        isSwiping = true
                    }
                    else -> {
                        suppressMove = false
                        isSwiping = false
                    }
                }

                // This overrides the value set in the when block, so only UP or CANCEL leave
                // suppressMove set.
                suppressMove =
                    event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP

                // buttons stay open once the swipe passes three quarters of the action width
                currentState = if (dX <= -(viewWidth - viewWidth / 4f)) {
                    // For example, viewWidth 200 gives a threshold of -150: dX -160 keeps the
                    // actions open, while dX -100 closes them.
                    ButtonsState.RIGHT_VISIBLE
                } else {
                    ButtonsState.GONE
                }
                return false
            }

        })
    }

    /**
     * Returning 0 once after a release leaves ItemTouchHelper with no swipe direction, so the row
     * is not swiped off and its position stays under onChildDraw's control.
     */
    override fun convertToAbsoluteDirection(flags: Int, layoutDirection: Int): Int {
        if (suppressMove) {
            suppressMove = false
            return 0
        }
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        // Only swipes are drawn, and super is not called, so the item view stays in place and only
        // the content view moves.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            val itemView = viewHolder as ActionViewProvider
            val realItemView = itemView.getView()
            val actionView = itemView.getActionView()

            val viewWidth = actionView.measuredWidth;

            attachTouchListener(recyclerView, dX, viewHolder, viewWidth)

            if (isSwiping && currentState == ButtonsState.RIGHT_VISIBLE) {
                realItemView.translationX = -viewWidth.toFloat()
            } else if (currentState != ButtonsState.GONE) {
                // For example, with viewWidth 200: dX -250 clamps to -200, dX 30 clamps to 0, and
                // dX -120 is used as is.
                if (dX < -viewWidth) {
                    realItemView.translationX = -viewWidth.toFloat()
                } else if (dX > 0) {
                    realItemView.translationX = 0f
                } else {
                    realItemView.translationX = dX
                }
            } else if (previousState == ButtonsState.RIGHT_VISIBLE) {
                // A row that was open starts from -viewWidth, so dragging with dX 50 and viewWidth
                // 200 puts it at -150.
                if (!isSwiping) {
                    realItemView.translationX = dX - viewWidth
                } else {
                    realItemView.translationX = -dX
                }
            } else {
                realItemView.translationX = dX
            }

        }
    }

    /**
     * Called when the interaction ends. Recording the state and the row here lets the next gesture
     * find and close the open row.
     */
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        Log.e("alexchen", "clearView")
        previousState = currentState
        lastViewHolder = viewHolder
        Log.e("alexchen", "lastViewHolder $lastViewHolder")
    }

}
