/*
 * Slimmer version of the monthly summary card: one large amount that toggles between expense and
 * income, a balance with no label, and no secondary line. The stored data and the showingExpense
 * flag work as in the first card, and taps on the title, detail area or amount flip the side.
 * setData redraws whichever side is currently shown rather than resetting to expense. A separate
 * icon slides left and back on each tap.
 */
package com.valdavo.koiaccounting.feature.home

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.valdavo.koiaccounting.data.model.OverviewAreaAccountData
import app.util.DensityUtils
import app.common.formatTwoDecimals
import com.valdavo.koiaccounting.R
import views.expandTouchArea

class OverviewAreaAccountView2 : FrameLayout {

    private val titleView: TextView
    private val primaryAmountView: TextView
    private val balanceView: TextView

    private val detailArea: View

    private var accountData: OverviewAreaAccountData? = null

    private var showingExpense = true

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        // Default params of full width and wrapped height; ViewGroup.addView without params uses
        // these, while params given by the parent or by XML replace them.
        layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        inflate(context, R.layout.view_overview_area_account2, this)
        titleView = findViewById(R.id.amount_title)
        primaryAmountView = findViewById(R.id.primary_amount)
        balanceView = findViewById(R.id.balance_amount)
        detailArea = findViewById(R.id.detail_area)
        findViewById<ImageView>(R.id.shake_icon).apply {
            // Inside apply, this is the icon itself, so the tapped icon is the one animated.
            setOnClickListener { v -> shakeIcon(this, v) }
        }

        titleView.setOnClickListener { onLabelClick(it) }
        detailArea.setOnClickListener { onDetailClick(it) }
        primaryAmountView.setOnClickListener { onAmountClick(it) }
        detailArea.expandTouchArea(DensityUtils.dp2px(5))
    }

    private fun shakeIcon(view: ImageView, clickView: View) {
        // Keyframes are evenly spaced: over 800 ms the icon moves 60 px left in the first 400 ms
        // and back in the last 400 ms, at constant speed.
        val animator = ObjectAnimator.ofFloat(view, "translationX", 0f, -60f, 0f)
        animator.duration = 800L
        animator.interpolator = LinearInterpolator()
        animator.start()
        // Although added after start, the listener still fires, since the animation ends on a
        // later frame.
        animator.addListener(ResetTranslationListener(view))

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

    fun toggleIncomeExpense() {
        if (showingExpense) {
            showingExpense = false
            val primaryText = accountData?.incomeAmount?.let(::formatTwoDecimals)
            titleView.text = "月收入"
            primaryAmountView.text = if (primaryText.isNullOrBlank()) "0.00" else primaryText

            // The other amount is formatted but not shown in this layout
            val secondaryText = accountData?.expenseAmount?.let(::formatTwoDecimals)
        } else {
            showingExpense = true
            val primaryText = accountData?.expenseAmount?.let(::formatTwoDecimals)
            titleView.text = "月支出"
            primaryAmountView.text = if (primaryText.isNullOrBlank()) "0.00" else primaryText

            // The other amount is formatted but not shown in this layout
            val secondaryText = accountData?.incomeAmount?.let(::formatTwoDecimals)
        }
    }

    @SuppressLint("SetTextI18n")
    fun setData(data: OverviewAreaAccountData?) {
        accountData = data
        // Keeps the shown side on refresh; a null amount becomes the text null rather than 0.00,
        // and the title stays as the last toggle or the layout left it.
        primaryAmountView.text = if (showingExpense) {
            data?.expenseAmount?.let(::formatTwoDecimals).toString()
        } else {
            data?.incomeAmount?.let(::formatTwoDecimals).toString()
        }
        // The balance is written as the bare number, without the 月结余 label used by the first card.
        balanceView.text = data?.balanceAmount?.let(::formatTwoDecimals).toString()
    }

    /**
     * onAnimationEnd also runs after a cancel, so the icon returns to rest even when the slide
     * stops early.
     */
    private class ResetTranslationListener(private val view: ImageView) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            view.translationX = 0f
        }
    }

}
