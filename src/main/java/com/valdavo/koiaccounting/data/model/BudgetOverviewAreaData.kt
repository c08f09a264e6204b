/*
 * Budget summary for one category or the total. It turns the budget, spent and remaining amounts
 * into a clamped progress value, a China-locale percent string and a used/overrun caption, all
 * recomputed on every read from the private percent.
 */
package com.valdavo.koiaccounting.data.model

import math.MathUtils
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.abs
import app.common.AmountFormatter

class BudgetOverviewAreaData(
    // 预算金额
    val amount: Double,
    // 预算已花费金额
    val expenseAmount: Double,
    // 预算剩余额度
    val remainingBudgetAmount: Double,
    val isTotal: Boolean = false,

    val categoryName: String = "",
    val cid: String = "",
    val bid: String = "",
    val uid: String = ""
) {

    val progress: Int
        get() {
            // Example: amount 200 and expense 250 give a percent of 1.25, and 1.25 * 100 = 125 is
            // clamped to 100; negative results clamp to 0.
            val round = MathUtils.toRoundedInt(percent * 100)
            if (round < 0) {
                return 0
            }
            return if (round > 100) {
                100
            } else round
        }

    private val percent: Double
        get() {
            // A zero budget or negative spending yields 0 rather than a division result or a
            // negative share.
            return if (amount == 0.0) {
                0.0
            } else if (expenseAmount < 0) {
                0.0
            } else {
                expenseAmount / amount
            }
        }

    val surplusPercent: String
        get() = NumberFormat.getPercentInstance(Locale.CHINA).format(percent)

    val isOverrun: Boolean
        get() = remainingBudgetAmount < 0

    val surplusText: String
        get() = if (isOverrun) {
            "已用 " + surplusPercent + "  |  超支 " + AmountFormatter.format(abs(remainingBudgetAmount))
        } else {
            "已用 " + surplusPercent + "  |  剩余 " + AmountFormatter.format(remainingBudgetAmount)
        }

    var budget: com.valdavo.koiaccounting.data.room.entity.AccountingBudget? = null
}
