/*
 * A LinearLayout that inflates account_detail_date_layout into itself in its initializer and keeps
 * the accountDate TextView from it; the JvmOverloads constructor lets XML layouts build it.
 */
package com.valdavo.koiaccounting.feature.addaccounting

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import com.valdavo.koiaccounting.R

/**
 * 账户明细的日期选择Layout
 *
 */
class AccountDetailDateLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private val dateText: TextView

    init {
        inflate(context, R.layout.account_detail_date_layout, this)
        dateText = findViewById(R.id.accountDate)
    }

    fun reset() {

    }
}
