/*
 * Builds a fifteen-key calculator keypad as a FrameLayout and feeds key presses into an
 * ExpressionCalculator. The init block creates the keys in a fixed order, wires each click to
 * onKeyPressed with the key's current text, and adds each key as a child. onMeasure sizes the keys
 * to a four-column grid and onLayout places them by list index, so the creation order and the
 * index ranges must stay in step. onKeyPressed edits the expression, reports it through the text
 * callback, and switches the last key between the done and equals labels depending on whether the
 * calculator has an operator. The save callback fires only from the done label.
 */
package com.valdavo.koiaccounting.feature.addaccounting

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.util.dp
import app.calc.ExpressionCalculator
import com.valdavo.koiaccounting.R

class AddAccountingNumericKeypad @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    companion object {
        const val KEY_1 = "1";
        const val KEY_2 = "2";
        const val KEY_3 = "3";
        const val KEY_4 = "4";
        const val KEY_5 = "5";
        const val KEY_6 = "6";
        const val KEY_7 = "7";
        const val KEY_8 = "8";
        const val KEY_9 = "9";
        const val KEY_0 = "0";
        const val KEY_DOT = ".";
        const val KEY_BACKSPACE = "backspace";
        const val KEY_PLUS = "+";
        const val KEY_MINUS = "-";
        const val KEY_DONE = "完成";
        const val KEY_EQUALS = "=";
    }

    /**
     * Spacing between neighbouring keys, both across and down; onMeasure subtracts three gaps per
     * axis before dividing the space into four cells.
     */
    private val gap = 6.dp

    /**
     * Keys in creation order; onLayout maps index 0..3 to row 0, 4..7 to row 1, 8..10 to row 2,
     * 11..13 to row 3, and index 14 to the tall key.
     */
    private val numericItems = ArrayList<NumericItemView>()

    /**
     * Receives the expression text after each edit, or the evaluated result after the equals key.
     */
    private var onNumericInputTextCallback: ((result: String) -> Unit)? = null
    fun setOnNumericInputTextCallback(callback: ((result: String) -> Unit)?) { onNumericInputTextCallback = callback }

    /**
     * Receives the calculator result when the key labelled done is pressed.
     */
    private var onSaveClickCallback: ((result: String) -> Unit)? = null
    fun setOnSaveClickCallback(callback: ((result: String) -> Unit)?) { onSaveClickCallback = callback }

    private val calculator = ExpressionCalculator()

    init {
        NumericItemView(context).apply {
            setText(KEY_1)
            numericItems += this
        }
        NumericItemView(context).apply {
            setText(KEY_2)
            numericItems += this
        }
        NumericItemView(context).apply {
            setText(KEY_3)
            numericItems += this
        }
        NumericItemView(context).apply {
            setText(KEY_PLUS)
            numericItems += this
        }
        NumericItemView(context).apply {
            setText(KEY_4)
            numericItems += this
        }
        NumericItemView(context).apply {
            setText(KEY_5)
            numericItems += this
        }
        NumericItemView(context).apply {
            setText(KEY_6)
            numericItems += this
        }
        NumericItemView(context).apply {
            setText(KEY_MINUS)
            numericItems += this
        }
        NumericItemView(context).apply {
            setText(KEY_7)
            numericItems += this
        }
        NumericItemView(context).apply {
            setText(KEY_8)
            numericItems += this
        }
        NumericItemView(context).apply {
            setText(KEY_9)
            numericItems += this
        }
        NumericItemView(context).apply {
            setText(KEY_DOT)
            numericItems += this
        }
        NumericItemView(context).apply {
            setText(KEY_0)
            numericItems += this
        }
        NumericItemView(context).apply {
            setText(KEY_BACKSPACE)
            numericItems += this
        }
        // The done key is created last so it gets index 14, and its span of 2 makes onMeasure give
        // it two cells plus one gap of height. Its text is later swapped with the equals label,
        // and clicks read the current text, so this one view triggers either branch.
        NumericItemView(context).apply {
            setText(KEY_DONE)
            verticalSpanCount = 2
            setTextColorRes(R.color.keypad_done_text)
            setBackgroundResource(R.drawable.bg_keypad_done)
            numericItems += this
        }
        for (item in numericItems) {
            // The label is read when the click happens, not when the listener is set, so the
            // relabelled last key sends the equals key.
            item.setOnClickListener {
                onKeyPressed(item.getNumericText())
            }
            addView(item)
        }
    }

    /**
     * Resets only the calculator; the last key keeps whichever label it currently shows.
     */
    fun clear() = calculator.clear()

    fun onKeyPressed(key: String) {
        when (key) {
            // No key starts with this label; this branch is reached only after the last key has
            // been relabelled. The result is written back into the calculator so further keys
            // continue from it, and the label returns to done once no operator remains.
            KEY_EQUALS -> {
                val result = calculator.getResult()
                calculator.setResult(result)
                if (!calculator.hasOperator()) {
                    findItemByText(KEY_EQUALS)?.setText(KEY_DONE)
                }
                onNumericInputTextCallback?.invoke(result)
            }
            KEY_DONE -> {
                onSaveClickCallback?.invoke(calculator.getResult())
            }
            // If the deleted character was the only operator, the key switches back to done;
            // findItemByText returns null when the label is already done, so the setText call is
            // skipped.
            KEY_BACKSPACE -> {
                calculator.deleteLast()
                if (!calculator.hasOperator()) {
                    findItemByText(KEY_EQUALS)?.setText(KEY_DONE)
                }
                val result = calculator.getExpression()
                onNumericInputTextCallback?.invoke(result)
            }
            // The key switches from done to equals as soon as an operator is present; for example,
            // pressing 1, +, 2 turns the last key into equals right after the plus.
            KEY_0, KEY_1, KEY_2, KEY_3, KEY_4, KEY_5, KEY_6, KEY_7, KEY_8, KEY_9, KEY_DOT, KEY_PLUS, KEY_MINUS -> {
                calculator.append(key)
                if (calculator.hasOperator()) {
                    findItemByText(KEY_DONE)?.setText(KEY_EQUALS)
                }
                val result = calculator.getExpression()
                onNumericInputTextCallback?.invoke(result)
            }
        }
    }

    /**
     * Returns the first key whose current label matches, or null if none does.
     */
    fun findItemByText(text: String): NumericItemView? {
        return numericItems.find {
            it.getNumericText() == text
        }
    }

    /**
     * Height of one grid row, set in onMeasure and read during layout; a layout pass before any
     * measure would place every row at the top padding.
     */
    private var cellHeight = 0

    fun layoutItem(item: NumericItemView, index: Int, row: Int, column: Int) {
        // Measured sizes: width/height are still 0 on the first layout.
        val left = (item.measuredWidth + gap) * column + paddingLeft
        // Rows are positioned using cellHeight rather than the item's own height, so the tall key
        // still starts exactly on row 2's top line.
        val top = (cellHeight + gap) * row + paddingTop
        item.layout(left, top, left + item.measuredWidth, top + item.measuredHeight)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Four rows of keys; the done key spans rows 2 and 3 of the last column.
        var column = 0
        numericItems.forEachIndexed { index, item ->
            when (index) {
                in 0..3 -> {
                    val row = 0
                    // The column restarts at 0 on the first index of each row and otherwise
                    // advances by one, which relies on forEachIndexed visiting items in order.
                    column = if (index == 0) 0 else column + 1
                    layoutItem(
                        item,
                        index,
                        row,
                        column,
                    )
                }
                in 4..7 -> {
                    val row = 1
                    column = if (index == 4) 0 else column + 1
                    layoutItem(
                        item,
                        index,
                        row,
                        column,
                    )
                }
                in 8..10 -> {
                    val row = 2
                    column = if (index == 8) 0 else column + 1
                    layoutItem(
                        item,
                        index,
                        row,
                        column,
                    )
                }
                in 11..13 -> {
                    val row = 3
                    column = if (index == 11) 0 else column + 1
                    layoutItem(
                        item,
                        index,
                        row,
                        column,
                    )
                }
                14 -> {
                    // The tall key sits in the same column as the plus and minus keys, starting on
                    // row 2; because it is two cells plus a gap tall, it ends level with row 3.
                    val row = 2
                    column = 3
                    layoutItem(
                        item,
                        index,
                        row,
                        column,
                    )
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = measuredWidth
        val height = measuredHeight

        // Four equal columns with three gaps between them; for example, 400 px wide, no padding
        // and an 18 px gap gives (400 - 54) / 4 = 86.5, truncated to 86, so a few pixels may be
        // left over on the right.
        val itemWidth = ((width - paddingLeft - paddingRight - (4 - 1) * gap) / 4.0f).toInt()

        val itemVisibleHeight = height - paddingTop - paddingBottom
        // The height is split the same way: 300 px gives 61 per row, and the tall key gets 61 * 2
        // + 18 = 140.
        cellHeight = ((itemVisibleHeight - (4 - 1) * gap) / 4.0f).toInt()

        numericItems.forEach { item ->
            if (item.verticalSpanCount == 2) {
                val itemWidthSpec = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY)
                val itemHeightSpec =
                    MeasureSpec.makeMeasureSpec(cellHeight * 2 + gap, MeasureSpec.EXACTLY)
                item.measure(itemWidthSpec, itemHeightSpec)
            } else {
                val itemWidthSpec = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY)
                val itemHeightSpec = MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY)
                item.measure(itemWidthSpec, itemHeightSpec)
            }
        }
    }

    /**
     * Appends directly to the calculator without calling the text callback or relabelling the last
     * key.
     */
    fun setNumeric(numeric: String) {
        calculator.append(numeric)
    }
}
