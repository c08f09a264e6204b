/*
 * Shows one budget category as a card: icon, name, budget and expense amounts, the amount left or
 * overspent, and a percent label with a capped progress bar. setData stores the budget and fills
 * every view. A click opens BudgetEditTotalAmountDialog with that stored budget. Until setData has
 * run, the stored budget is null, so the dialog would get a null argument.
 */
package com.valdavo.koiaccounting.feature.budget

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.valdavo.koi.base.ui.widget.progress.numberprogressbar.NumberProgressBar
import com.valdavo.koi.imagecache.fresco.KoiDraweeView
import com.valdavo.koiaccounting.data.room.entity.AccountingBudget
import com.valdavo.koiaccounting.R as AppR
import com.valdavo.koiaccounting.R as BaseR
import app.common.formatTwoDecimals
import assets.TextUtils2
import app.ui.TextViewStyler
import java.util.Locale
import kotlin.math.abs

class BudgetCategoryItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    FrameLayout(context, attrs) {

    private val iconView: KoiDraweeView
    private val categoryNameView: TextView
    private val statusView: TextView
    private val remainingView: TextView
    private val progressBar: NumberProgressBar
    private val spentView: TextView
    private val expenseView: TextView
    private val percentView: TextView

    /**
     * Holds the last budget passed to setData, so the click handler can hand it to the edit
     * dialog.
     */
    private var budget: AccountingBudget? = null

    init {
        View.inflate(context, AppR.layout.viewBudgetCategoryItem, this)
        // Fills the parent's width and wraps its content height. A parent that sets its own layout
        // params replaces these.
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        iconView = findViewById(AppR.id.categoryIcon)
        categoryNameView = findViewById(AppR.id.categoryName)
        statusView = findViewById(AppR.id.remainingLabel)
        remainingView = findViewById(AppR.id.remainingAmount)
        progressBar = findViewById(AppR.id.budgetProgress)
        spentView = findViewById(AppR.id.budgetAmount)
        expenseView = findViewById(AppR.id.expenseAmount)
        percentView = findViewById(AppR.id.budgetPercent)
        // A max of 100 lets the percent map straight onto progress.
        progressBar.max = 100
        setOnClickListener {
            // The context must be a FragmentActivity, because the dialog is shown through a cast
            // to it.
            showEditTotalAmountDialog(context, this)
        }
    }

    @SuppressLint("SetTextI18n")
    fun setData(accountingBudget: AccountingBudget) {
        budget = accountingBudget

        iconView.setImageURI(TextUtils2.toIconUri(accountingBudget.icon))
        categoryNameView.text = accountingBudget.categoryName
        spentView.text = resources.getString(
            AppR.string.budgetAmountFormat,
            formatTwoDecimals(accountingBudget.amount)
        )

        expenseView.text = resources.getString(
            AppR.string.expenseAmountFormat,
            formatTwoDecimals(accountingBudget.expenseAmount)
        )

        // 剩余或超支的金额
        remainingView.text = formatTwoDecimals(abs(accountingBudget.remainingBudgetAmount))

        // Zero counts as remaining. Only a negative value is shown as overspent.
        if (accountingBudget.remainingBudgetAmount < 0) {
            statusView.text = "超支"
            TextViewStyler.setTextColorRes(statusView, BaseR.color.budgetOverspent)
            TextViewStyler.setTextColorRes(remainingView, BaseR.color.budgetOverspent)

        } else {
            statusView.text = "剩余"
            TextViewStyler.setTextColorRes(statusView, BaseR.color.budgetRemaining)
            TextViewStyler.setTextColorRes(remainingView, BaseR.color.budgetRemaining)
        }

        val percent = accountingBudget.percentBudget
        // percentBudget is a fraction, so 0.456 shows as "45.6%". A fixed locale keeps the decimal
        // point the same on every device.
        percentView.text = String.format(Locale.CHINA, "%.1f%%", accountingBudget.percentBudget * 100)
        // toInt truncates toward zero and the result is clamped to 0..100. So 0.456 gives 45, 1.3
        // gives 100, and -0.2 gives 0.
        progressBar.progress = (percent * 100).toInt().let {
            when {
                it > 100 -> 100
                it < 0 -> 0
                else -> it
            }
        }
    }

    companion object {

        /**
         * Kept in the companion, so it takes the item view as a parameter to reach its private
         * budget.
         */
        private fun showEditTotalAmountDialog(context: Context, budgetItemView: BudgetCategoryItemView) {
            val dialog = BudgetEditTotalAmountDialog()
            dialog.arguments = Bundle().apply {
                putParcelable("budget", budgetItemView.budget)
            }
            // Uses the activity's fragment manager with the tag "edit_budget", the same tag the
            // category add dialog uses for its amount dialog.
            dialog.show((context as FragmentActivity).supportFragmentManager, "edit_budget")
        }
    }
}
