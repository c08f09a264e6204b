/*
 * Shows an expense/income toggle made of two text views from a layout. Taps only invoke the
 * matching callback and change no styling. The owner must call selectExpense or selectIncome to
 * restyle both views and update categoryType. Until one of them is called, categoryType reads
 * "expense" whatever the views show.
 */
package com.valdavo.koiaccounting.feature.addaccounting

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import app.ui.TextViewStyler
import com.valdavo.koiaccounting.R as ThemeR
import com.valdavo.koiaccounting.R as UiR

class CategoryTypeSelectorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val expenseView: TextView
    private val incomeView: TextView

    init {
        inflate(context, UiR.layout.view_category_type_selector, this)

        expenseView = findViewById(UiR.id.tv_expense)
        incomeView = findViewById(UiR.id.tv_income)

        expenseView.setOnClickListener {
            expenseClickCallback?.invoke()
        }
        incomeView.setOnClickListener {
            incomeClickCallback?.invoke()
        }
    }


    var expenseClickCallback: (() -> Unit)? = null

    var incomeClickCallback: (() -> Unit)? = null

    var categoryType: String = "expense"
        private set


    /**
     * Highlights expense, resets income to a transparent background with the unselected color, and
     * records the type; selectIncome mirrors this.
     */
    fun selectExpense() {
        expenseView.setBackgroundResource(UiR.drawable.bg_category_type_selected)
        TextViewStyler.setTextColorRes(expenseView, ThemeR.color.selected_text)

        incomeView.setBackgroundColor(Color.TRANSPARENT)
        TextViewStyler.setTextColorRes(incomeView, ThemeR.color.unselected_text)

        categoryType = "expense"
    }

    fun selectIncome() {
        incomeView.setBackgroundResource(UiR.drawable.bg_category_type_selected)
        TextViewStyler.setTextColorRes(incomeView, ThemeR.color.selected_text)

        expenseView.setBackgroundColor(Color.TRANSPARENT)
        TextViewStyler.setTextColorRes(expenseView, ThemeR.color.unselected_text)

        categoryType = "income"
    }
}
