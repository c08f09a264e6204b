/*
 * Draws a horizontal progress bar. A light grey track covers the whole view, then an orange
 * rectangle grows from the left edge to progress over max of the width. Setting either property
 * invalidates the view.
 */
package com.valdavo.koi.base.ui.widget.progress.numberprogressbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** A flat bar filled left to right by progress / max. */
class NumberProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {
    var max: Int = 100
        set(value) { field = value; invalidate() }
    var progress: Int = 0
        set(value) { field = value; invalidate() }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDraw(canvas: Canvas) {
        paint.color = Color.LTGRAY
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        paint.color = Color.parseColor("#FF8A3D")
        // Progress is clamped first. With width 200 and max 100, progress 150 fills all 200, and a
        // max at or below zero fills nothing.
        val filled = if (max > 0) width.toFloat() * progress.coerceIn(0, max) / max else 0f
        canvas.drawRect(0f, 0f, filled, height.toFloat(), paint)
    }
}
