/*
 * Draws a colour swatch from the string in color. Unselected, a filled circle spans the smaller
 * side. Selected, the fill shrinks by 4dp and a 1.5dp ring in the same colour is stroked 1dp
 * inside the edge.
 */
package com.valdavo.koiaccounting.feature.book

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import app.util.dp

/**
 * A filled circle in [color]; a ring around it marks the selected state.
 */
class ColorSelectorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    var color: String = "#EF443A"
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        val radius = minOf(width, height) / 2f
        // color must be a string Color.parseColor accepts; anything else throws when drawn.
        paint.color = android.graphics.Color.parseColor(color)
        paint.style = Paint.Style.FILL
        // In a 48dp square the radius is 24dp, so the selected fill is 20dp and the ring is
        // centred at 23dp, leaving a gap between them.
        canvas.drawCircle(width / 2f, height / 2f, if (isSelected) radius - 4.dp else radius, paint)
        if (isSelected) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 1.5f.dp.toFloat()
            canvas.drawCircle(width / 2f, height / 2f, radius - 1.dp, paint)
        }
    }
}
