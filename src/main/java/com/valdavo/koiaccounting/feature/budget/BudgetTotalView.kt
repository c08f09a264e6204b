/*
 * Renders the total budget card. setData stores the budget for the edit button and fills the
 * remaining amount, spent amount, total, percent text and ring progress from one overview object.
 * The edit button passes the last stored budget to the callback, or null before any data has been
 * set.
 */
package com.valdavo.koiaccounting.feature.budget

import com.valdavo.koiaccounting.R
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valdavo.koi.base.ui.widget.progress.KoiRingProgressBar
import com.valdavo.koiaccounting.data.model.BudgetOverviewAreaData
import com.valdavo.koiaccounting.data.room.entity.AccountingBudget
import com.valdavo.koiaccounting.R as CommonR
import app.util.dp
import kotlin.math.abs
import app.common.AmountFormatter.formatAmount
import app.common.applyRoundRectOutline
import app.ui.setTextColorRes

class BudgetTotalView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    ConstraintLayout(context, attrs) {

    // 预算编辑
    var onBudgetEditClickCallback: ((AccountingBudget?) -> Unit)? = null

    private val statusLabel: TextView
    private val remainingAmountView: TextView
    private val expenseAmountView: TextView
    private val totalBudgetView: TextView
    private val surplusPercentView: TextView
    private val iconView: ImageView
    private val progressRing: KoiRingProgressBar

    // 数据
    private var budget: AccountingBudget? = null

    init {
        inflate(context, R.layout.budget_total_view2, this)
        setBackgroundResource(R.drawable.bg_budget_total)
        val padding = 16.dp
        setPadding(padding, padding, padding, padding)

        statusLabel = findViewById(R.id.ou_budget_status_label_tv)
        remainingAmountView = findViewById(R.id.ou_budget_remaining_amount_tv)
        expenseAmountView = findViewById(R.id.ou_budget_expense_amount_tv)
        totalBudgetView = findViewById(R.id.ou_budget_total_amount_tv)
        surplusPercentView = findViewById(R.id.ou_budget_state_tv)
        iconView = findViewById(R.id.ou_budget_state_iv)
        progressRing = findViewById(R.id.budget_progress_ring)
        // With a maximum of 100, the ring reads progress as a percentage of the total.
        progressRing.max = 100
        // The double-bang throws during construction if the layout has no edit button.
        val btn = findViewById<View>(R.id.ou_overview_budget_edit_btn)!!
        btn.applyRoundRectOutline(radius = 5.dp.toFloat())
        btn.setOnClickListener {
            // 编辑预算
            onBudgetEditClickCallback?.invoke(budget)
        }
    }

    fun setData(it: BudgetOverviewAreaData) {
        budget = it.budget
        // Only a negative remainder counts as overspent and gets the overrun label and colour. A
        // remainder of zero still shows as remaining budget.
        if (it.remainingBudgetAmount < 0) {
            statusLabel.setTextColorRes(CommonR.color.text_overrun)
            remainingAmountView.setTextColorRes(CommonR.color.text_overrun)
            statusLabel.text = "已超支"
        } else {
            statusLabel.setTextColorRes(CommonR.color.text_primary)
            remainingAmountView.setTextColorRes(CommonR.color.text_remaining)
            statusLabel.text = "剩余预算"
        }
        // The sign is dropped because the label carries it: a remainder of -120.5 shows the
        // formatted 120.5 under the overspent label.
        remainingAmountView.text = formatAmount(abs(it.remainingBudgetAmount))
        expenseAmountView.text = "已支出：${formatAmount(it.expenseAmount)}"
        totalBudgetView.text = "月总预算：${formatAmount(it.amount)}"
        surplusPercentView.text = it.surplusPercent
        // Progress is applied as given, with no clamping in this view.
        progressRing.progress = it.progress
    }
}
