/*
 * Draws a circular progress indicator. A light grey full circle is the track, and an orange arc
 * starts at the top with a sweep of progress over max. Setting max or progress invalidates the
 * view, so onDraw works out the stroke and bounds again from the current size.
 */
package com.valdavo.koi.base.ui.widget.progress

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A ring that fills clockwise from the top by progress / max. */
class KoiRingProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {
    var max: Int = 100
        set(value) { field = value; invalidate() }
    var progress: Int = 0
        set(value) { field = value; invalidate() }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val rect = RectF()

    override fun onDraw(canvas: Canvas) {
        val stroke = width / 10f
        paint.strokeWidth = stroke
        rect.set(stroke / 2, stroke / 2, width - stroke / 2, height - stroke / 2)
        paint.color = Color.LTGRAY
        canvas.drawArc(rect, 0f, 360f, false, paint)
        paint.color = Color.parseColor("#FF8A3D")
        // Progress is clamped to 0..max, so max 100 and progress 25 sweep 90 degrees. A max of
        // zero or less draws no arc instead of dividing by zero.
        val sweep = if (max > 0) 360f * progress.coerceIn(0, max) / max else 0f
        canvas.drawArc(rect, -90f, sweep, false, paint)
    }
}
