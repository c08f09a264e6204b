/*
 * Clickable selector that switches between the expense and income types. A tap opens a
 * TypePickerPopup seeded with the current type. The chosen type updates categoryType and the
 * visible label, and is then reported through selectedTypeCallback before the popup closes.
 */
package com.valdavo.koiaccounting.feature.chart.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.valdavo.koiaccounting.R
import chartui.TypePickerPopup

class ExpenseIncomeSelectorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val categoryLabel: TextView

    /**
     * Starts as expense and changes only inside this class, through the picker's select listener.
     */
    var categoryType: String = "expense"
        private set
    var selectedTypeCallback: ((String) -> Unit)? = null

    val categoryText: String
        get() =
            when (categoryType) {
                "expense" -> "支出"
                "income" -> "收入"
                else -> ""
            }

    init {
        inflate(context, R.layout.view_expense_income_selector, this)

        categoryLabel = findViewById(R.id.tv_category)

        setOnClickListener {
            showTypePicker(context, this, it)
        }
    }

    private fun showTypePicker(
        context: Context,
        selectorView: ExpenseIncomeSelectorView,
        view: View
    ) {
        val pickerPopupWindow = TypePickerPopup(context, selectorView.categoryType)

        pickerPopupWindow.setOnSelectListener {
            selectorView.categoryType = it
            // Any value other than income gets the expense label while categoryType keeps the raw
            // value, so categoryText then returns an empty string.
            if (it == "income") {
                selectorView.categoryLabel.text = "收入"
            } else {
                selectorView.categoryLabel.text = "支出"
            }
            selectorView.selectedTypeCallback?.invoke(it)

            pickerPopupWindow.dismiss()

        }

        pickerPopupWindow.showAsDropDown(this)
    }

}
