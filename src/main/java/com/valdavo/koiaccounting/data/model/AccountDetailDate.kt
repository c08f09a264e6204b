/*
 * Holds one date's income and expense totals, plus a mutable isChecked flag set outside the
 * constructor.
 */
package com.valdavo.koiaccounting.data.model

class AccountDetailDate(
    val date: String? = null,
    val dateOriginal: String? = null,
    val incomeAmount: Double? = null,
    val expenseAmount: Double? = null
) {
    var isChecked: Boolean = false
}
