/*
 * Shows the monthly budget summary, or a prompt to set a budget when there is no amount. The
 * layout is inflated in the constructor and the child views are looked up lazily on first use.
 * setData switches between the two areas. Clicks on either area go to the optional callbacks,
 * which do nothing while unset.
 */
package com.valdavo.koiaccounting.feature.budget

import com.valdavo.koiaccounting.R
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.valdavo.koi.base.ui.widget.progress.numberprogressbar.NumberProgressBar
import com.valdavo.koiaccounting.data.model.BudgetOverviewAreaData
import com.valdavo.koiaccounting.R as CommonR
import app.common.AmountFormatter.format
import app.ui.setTextColorRes

class BudgetOverviewAreaView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    var onSetBudgetClick: (() -> Unit)? = null
    var onBudgetOverviewClick: (() -> Unit)? = null

    /**
     * These lazy lookups are first touched after the inflate call in init, and reaching one before
     * it would find no child.
     */
    private val budgetOverview by lazy { findViewById<View>(R.id.budget_overview) }
    private val setBudgetLayout by lazy { findViewById<View>(R.id.set_budget_layout) }
    private val budgetAmount by lazy { findViewById<TextView>(R.id.budget_amount) }
    private val surplusAmount by lazy { findViewById<TextView>(R.id.surplus_amount) }
    private val progressBar by lazy { findViewById<NumberProgressBar>(R.id.progress_bar) }

    init {
        layoutParams = MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        inflate(context, R.layout.budget_overview_area_view2, this)
        setBudgetLayout.setOnClickListener {
            onSetBudgetClick?.invoke()
        }
        budgetOverview.setOnClickListener {
            onBudgetOverviewClick?.invoke()
        }
    }

    private var budgetData: BudgetOverviewAreaData? = null

    fun setData(data: BudgetOverviewAreaData) {
        // An amount of exactly 0.0 counts as no budget: the prompt is shown, the texts and
        // progress are cleared and the overview is hidden. Any other value, even 0.01, shows the
        // overview.
        if (data.amount == 0.0) {
            setBudgetLayout.visibility = View.VISIBLE
            budgetAmount.text = ""
            surplusAmount.text = ""
            progressBar.progress = 0
            budgetOverview.visibility = View.GONE
        } else {
            // Both branches set the colour, so a view that was once overrun does not keep the
            // overrun colour on a later call.
            if (data.isOverrun) {
                surplusAmount.setTextColorRes(CommonR.color.text_overrun)
            } else {
                surplusAmount.setTextColorRes(CommonR.color.text_primary)
            }
            setBudgetLayout.visibility = View.GONE
            budgetOverview.visibility = View.VISIBLE
            budgetAmount.text = format(data.amount)
            surplusAmount.text = data.surplusText
            progressBar.progress = data.progress
        }
    }
}
