/*
 * Renders a date header row with that day's expense and income totals and an optional checkbox. It
 * reports check changes made by the user through itemCheckClickCallback. The listener passes the
 * entry stored by setData, so it passes null until setData has been called.
 */
package com.valdavo.koiaccounting.feature.detail

import app.common.formatWithSign as formatPrice
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.valdavo.koiaccounting.data.model.AccountDetailDate
import com.valdavo.koiaccounting.R

class AccountingDetailDateCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    /**
     * Receives the new state and the header entry, whose isChecked has already been updated; the
     * entry is null if nothing has been bound yet.
     */
    var itemCheckClickCallback: ((Boolean, AccountDetailDate?) -> Unit)? = null
    private var data: AccountDetailDate? = null
    var showCheckBox: Boolean = false

    init {
        // The layout has to be inflated before the child views below are looked up
        View.inflate(context, R.layout.accounting_detail_date_card_view, this)
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private val dateView: TextView = findViewById(R.id.date_view)
    private val expenseView: TextView = findViewById(R.id.expense_view)
    private val incomeView: TextView = findViewById(R.id.income_view)
    private val checkBox: CheckBox = findViewById(R.id.checkBox)

    init {
        // Only pressed changes are reported, so the isChecked assignment in setData never triggers
        // the callback.
        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                itemCheckClickCallback?.invoke(isChecked, data?.also { it.isChecked = isChecked })
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun setData(data: AccountDetailDate) {
        this.data = data
        dateView.text = data.date
        // A null total clears the text instead of showing zero; otherwise a fixed label comes
        // before the formatted amount.
        expenseView.text = data.expenseAmount?.let { "支出：${formatPrice(it)}" } ?: ""
        incomeView.text = data.incomeAmount?.let { "收入：${formatPrice(it)}" } ?: ""
        // showCheckBox is read only here, so toggling it takes another setData call.
        checkBox.isVisible = showCheckBox
        checkBox.isChecked = data.isChecked
    }
}
