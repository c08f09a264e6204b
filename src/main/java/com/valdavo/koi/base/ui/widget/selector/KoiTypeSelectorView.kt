/*
 * A two-option toggle that inflates its layout, reads both label texts from XML attributes and
 * starts with the left option selected. Clicking a label first runs that side's callback and then
 * restyles both labels and updates currentType. selectLeft and selectRight can also be called
 * directly, and then no callback fires.
 */
package com.valdavo.koi.base.ui.widget.selector

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.valdavo.koiaccounting.R
import app.ui.styler

class KoiTypeSelectorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val leftLabel: TextView
    private val rightLabel: TextView

    companion object {
        const val LEFT_TYPE = "left_type"
        const val RIGHT_TYPE = "right_type"
    }

    /**
     * Holds either LEFT_TYPE or RIGHT_TYPE; only selectLeft and selectRight change it.
     */
    var currentType = LEFT_TYPE
        private set

    private var leftClickCallback: (() -> Unit)? = null
    fun setLeftClickCallback(callback: (() -> Unit)?) { leftClickCallback = callback }
    private var rightClickCallback: (() -> Unit)? = null
    fun setRightClickCallback(callback: (() -> Unit)?) { rightClickCallback = callback }

    init {
        // The layout must be attached before findViewById can resolve the two labels below.
        inflate(context, R.layout.koiTypeSelector, this)

        leftLabel = findViewById(R.id.leftType)
        rightLabel = findViewById(R.id.rightType)

        applyAttributes(context, attrs)

        // Gives a defined selected state and styling before any click; no callback fires here.
        selectLeft()

        // The callback runs before the selection changes, so inside it isLeftSelected() still
        // reports the previous side. Clicking the already selected side fires the callback again.
        leftLabel.setOnClickListener {
            leftClickCallback?.invoke()
            selectLeft()
        }
        rightLabel.setOnClickListener {
            rightClickCallback?.invoke()
            selectRight()
        }
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        // A missing attribute yields null text, which leaves that label empty; recycle frees the
        // TypedArray once both reads are done.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.KoiTypeSelectorView)
        val leftText = typedArray.getText(R.styleable.KoiTypeSelectorView_leftText)
        val rightText = typedArray.getText(R.styleable.KoiTypeSelectorView_rightText)
        leftLabel.text = leftText
        rightLabel.text = rightText
        typedArray.recycle()
    }

    fun isLeftSelected(): Boolean {
        return currentType == LEFT_TYPE
    }

    /**
     * Styles both labels, so only one ever looks selected; calling it repeatedly gives the same
     * result.
     */
    fun selectLeft() {
        currentType = LEFT_TYPE
        leftLabel.setBackgroundResource(R.drawable.selectedTypeBackground)
        leftLabel.styler(style = R.color.selectedText)
        rightLabel.setBackgroundColor(Color.TRANSPARENT)
        rightLabel.styler(style = R.color.unselectedText)
    }

    fun selectRight() {
        currentType = RIGHT_TYPE
        rightLabel.setBackgroundResource(R.drawable.selectedTypeBackground)
        rightLabel.styler(style = R.color.selectedText)
        leftLabel.setBackgroundColor(Color.TRANSPARENT)
        leftLabel.styler(style = R.color.unselectedText)
    }

}
