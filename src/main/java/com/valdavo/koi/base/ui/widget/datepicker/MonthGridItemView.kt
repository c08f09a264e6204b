/*
 * Draws one month cell: a bold text label centred in a frame, whose colour and rounded background
 * change when the label is selected. The label is built lazily by createMonthText and added during
 * init, and setMonthText only replaces its text.
 */
package com.valdavo.koi.base.ui.widget.datepicker

import app.util.dp
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ui.setTextStyle
import com.valdavo.koiaccounting.R

class MonthGridItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    /**
     * Must stay declared above init, because init reads monthText, whose getter reads this
     * delegate, and initializers run in declaration order.
     */
    private val monthTextLazy = lazy { createMonthText(context) }

    init {
        addView(monthText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
            setMargins(5.dp, 5.dp, 5.dp, 5.dp)
        })
    }

    private fun createMonthText(context: Context): TextView {
        return TextView(context).apply {
            textSize = 14f
            setPadding(5.dp, 5.dp, 5.dp, 5.dp)
            setTypeface(typeface, Typeface.BOLD)
            setTextStyle(R.color.text_normal)
            // The first matching state wins, so a selected label uses text_selected and the empty
            // state set gives text_normal in every other case; this replaces any text colour set
            // just before it.
            setTextColor(
                ColorStateList(
                    arrayOf(
                        intArrayOf(
                            android.R.attr.state_selected
                        ), IntArray(0)
                    ), intArrayOf(
                        ContextCompat.getColor(context, R.color.text_selected),
                        ContextCompat.getColor(context, R.color.text_normal)
                    )
                )
            )

            val drawableSelected = GradientDrawable().apply {
                setColor(ContextCompat.getColor(context, R.color.bg_selected))
                cornerRadius = 45.dp.toFloat()
            }

            // Only the selected state has a drawable, so an unselected label draws no background;
            // the 45 dp radius rounds a small label into a pill or circle.
            val drawableAll = StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_selected), drawableSelected)
            }

            background = drawableAll
        }
    }

    private val monthText: TextView
        get() {
            return monthTextLazy.value
        }

    fun setMonthText(value: String) {
        monthText.text = value
    }
}
