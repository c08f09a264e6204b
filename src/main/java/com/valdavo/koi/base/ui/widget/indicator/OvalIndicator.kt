/*
 * Draws a horizontal row of round indicator dots and paints one of them in the selected color. The
 * constructor sets up two anti-aliased paints once, and onDraw chooses one of them for each dot
 * while centering the group within the view's width. onMeasure takes whatever width the parent
 * offers and makes the height exactly one dot diameter. setSelectIndex redraws at once, while
 * setCount only stores the number for the next draw.
 */
package com.valdavo.koi.base.ui.widget.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import app.util.toDp

class OvalIndicator : View {
    private var dotRadius = 2.5.toDp()
    private var selectedColor = Color.parseColor("#FFDA51")
    private var unselectedColor = Color.parseColor("#EAEEF4")
    private var dotSpacing = 5.toDp()

    private var count = 2

    private var selectIndex: Int = 0

    private val selectedPaint = Paint()
    private val unselectedPaint = Paint()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        selectedPaint.color = selectedColor
        selectedPaint.isAntiAlias = true
        unselectedPaint.color = unselectedColor
        unselectedPaint.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas) {
        // A zero or negative count draws nothing.
        if (count < 1) {
            return
        }
        // Example: width 100 px, diameter 5 px, spacing 5 px and count 2 give a group width of 15
        // and a startX of 42.5. The dots then span 42.5 to 47.5 and 52.5 to 57.5.
        var diameter = dotRadius * 2
        // Dots are centered horizontally as a group.
        var startX = (width - diameter * count - dotSpacing * (count - 1)) / 2f
        for (i in 0 until count) {
            var left = startX + i * (dotSpacing + diameter)
            var top = height / 2f - dotRadius
            var bottom = height / 2f + dotRadius
            var right = left + diameter
            // A selectIndex outside 0 until count leaves every dot unselected.
            var p = if (i == selectIndex) selectedPaint else unselectedPaint
            canvas.drawOval(left, top, right, bottom, p)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            MeasureSpec.getSize(widthMeasureSpec),
            dotRadius * 2
        )
    }

    fun setCount(count: Int) {
        this.count = count
    }

    fun setSelectIndex(selectIndex: Int) {
        this.selectIndex = selectIndex
        invalidate()
    }
}
