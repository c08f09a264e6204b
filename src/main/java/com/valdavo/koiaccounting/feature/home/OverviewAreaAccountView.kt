/*
 * Monthly summary card that shows expense or income as the large amount, the other as a labelled
 * secondary line, and the monthly balance. The shared state is the last data from setData and the
 * showingExpense flag. A tap on the title, the detail area or the large amount calls
 * toggleIncomeExpense, which flips the flag and redraws both amounts from the stored data. setData
 * writes the expense layout first and re-toggles when income was showing.
 */
package com.valdavo.koiaccounting.feature.home

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.valdavo.koiaccounting.data.model.OverviewAreaAccountData
import app.util.DensityUtils
import app.common.formatTwoDecimals
import com.valdavo.koiaccounting.R
import views.expandTouchArea

class OverviewAreaAccountView : FrameLayout {

    private val titleView: TextView
    private val secondaryAmountView: TextView
    private val primaryAmountView: TextView
    private val balanceView: TextView

    private val detailArea: View

    /**
     * Read by every toggle; before setData is called it is null, so both amounts fall back to
     * 0.00.
     */
    private var accountData: OverviewAreaAccountData? = null

    /**
     * True means the large amount is expense.
     */
    private var showingExpense = true

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        inflate(context, R.layout.view_overview_area_account, this)
        titleView = findViewById(R.id.amount_title)
        secondaryAmountView = findViewById(R.id.secondary_amount)
        primaryAmountView = findViewById(R.id.primary_amount)
        balanceView = findViewById(R.id.balance_amount)
        detailArea = findViewById(R.id.detail_area)
        titleView.setOnClickListener { onLabelClick(it) }
        detailArea.setOnClickListener { onDetailClick(it) }
        primaryAmountView.setOnClickListener { onAmountClick(it) }
        // Passes 5 dp, converted to pixels, to expandTouchArea for the detail area.
        detailArea.expandTouchArea(DensityUtils.dp2px(5))
    }

    private fun onLabelClick(view: View) {
        toggleIncomeExpense()
    }

    private fun onDetailClick(view: View) {
        toggleIncomeExpense()
    }

    private fun onAmountClick(view: View) {
        toggleIncomeExpense()
    }

    /**
     * Example: with showingExpense true, one call sets the title to 月收入, the large amount to the
     * formatted income and the secondary line to 月支出： plus the formatted expense; a second call
     * swaps them back.
     */
    fun toggleIncomeExpense() {
        if (showingExpense) {
            showingExpense = false
            val primaryText = accountData?.incomeAmount?.let(::formatTwoDecimals)
            titleView.text = "月收入"
            // isNullOrBlank covers a missing data object, a missing amount and a blank formatted
            // string alike.
            primaryAmountView.text = if (primaryText.isNullOrBlank()) "0.00" else primaryText

            val secondaryText = accountData?.expenseAmount?.let(::formatTwoDecimals)
            secondaryAmountView.text = if (secondaryText.isNullOrBlank()) "月支出：0.00" else "月支出：$secondaryText"
        } else {
            showingExpense = true
            val primaryText = accountData?.expenseAmount?.let(::formatTwoDecimals)
            titleView.text = "月支出"
            primaryAmountView.text = if (primaryText.isNullOrBlank()) "0.00" else primaryText

            val secondaryText = accountData?.incomeAmount?.let(::formatTwoDecimals)
            secondaryAmountView.text = if (secondaryText.isNullOrBlank()) "月收入：0.00" else "月收入：$secondaryText"
        }
    }

    /**
     * Writes expense as the large amount, then switches to income when income is shown, so the
     * amounts always match the title.
     */
    @SuppressLint("SetTextI18n")
    fun setData(data: OverviewAreaAccountData?) {
        accountData = data
        // Unlike the toggle, there is no 0.00 fallback here: a null amount reaches toString() or
        // the template as the text null, and the title is not changed.
        primaryAmountView.text = data?.expenseAmount?.let(::formatTwoDecimals).toString()
        secondaryAmountView.text = "月收入：${data?.incomeAmount?.let(::formatTwoDecimals)}"
        balanceView.text = "月结余：${data?.balanceAmount?.let(::formatTwoDecimals)}"
        // The flag is forced to true first because the toggle flips on its current value; the call
        // then takes the income branch and redraws both amounts with fallbacks.
        if (!showingExpense) {
            showingExpense = true
            toggleIncomeExpense()
        }
    }

}
