/*
 * Shows a tappable budget summary card: a remaining or overspent amount, the amount spent, and the
 * total budget. setData picks the style and title from the sign of remainingBudgetAmount and shows
 * only its absolute value, so the sign comes across through the title and style rather than a
 * minus sign. A tap opens BudgetManageFragment through HostActivity, but only after
 * LoginHelper.checkLogin passes for the current entry from PendingChangeManager.
 */
package com.valdavo.koiaccounting.feature.budget

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.valdavo.koiaccounting.data.model.BudgetOverviewAreaData
import com.valdavo.router.HostActivity
import app.ui.setTextStyle
import accounting.user.feature.PendingChangeManager
import login.LoginHelper
import com.valdavo.koiaccounting.R
import app.common.AmountFormatter.formatAmount
import kotlin.math.abs

class BudgetOverviewAreaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private val titleView: TextView
    private val amountView: TextView
    private val expenseView: TextView
    private val budgetView: TextView

    private var data: BudgetOverviewAreaData? = null

    init {
        // The layout is inflated into this FrameLayout first, because the findViewById lookups
        // below need its children to exist.
        inflate(context, R.layout.view_budget_overview_area, this)
        titleView = findViewById(R.id.tv_budget_title)
        amountView = findViewById(R.id.tv_budget_amount)
        expenseView = findViewById(R.id.tv_expense_amount)
        budgetView = findViewById(R.id.tv_total_budget)
        setOnClickListener {
            openBudgetManage(context, it)
        }
    }

    private fun openBudgetManage(context: Context, it: View) {
        // Only open the budget manager when the access check passes
        if (LoginHelper.checkLogin(PendingChangeManager.getInstance().getCurrent(), context)) {
            // An empty Bundle is passed, so the management screen gets no arguments from this
            // view.
            HostActivity.startFragment(context, BudgetManageFragment::class.java, Bundle())
        }
    }

    fun showRemainingStyle() {
        amountView.setTextStyle(com.valdavo.koiaccounting.R.style.text_budget_amount)
        titleView.setTextStyle(com.valdavo.koiaccounting.R.style.text_budget_title)
        titleView.text = "剩余预算"
    }

    fun showOverspentStyle() {
        amountView.setTextStyle(com.valdavo.koiaccounting.R.style.text_budget_overspent)
        titleView.setTextStyle(com.valdavo.koiaccounting.R.style.text_budget_overspent)
        titleView.text = "已超支"
    }

    fun setData(data: BudgetOverviewAreaData?) {
        this.data = data
        // Null data counts as 0.0 remaining, which picks the remaining style and shows a zero
        // amount.
        val budgetAmount = data?.remainingBudgetAmount ?: 0.0
        // Exactly zero counts as remaining. For example, -50.0 picks the overspent style and shows
        // formatAmount(50.0).
        if (budgetAmount < 0) {
            showOverspentStyle()
        } else {
            showRemainingStyle()
        }
        amountView.text = formatAmount(abs(budgetAmount))
        // Each figure is formatted only when it is present; a null value goes to the string format
        // unformatted.
        expenseView.text = resources.getString(R.string.budget_expense_format, data?.expenseAmount?.let(::formatAmount))
        budgetView.text = resources.getString(R.string.budget_total_format, data?.amount?.let(::formatAmount))
    }
}
