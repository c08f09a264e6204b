/*
 * A FrameLayout that inflates add_account_input_area into itself. It looks up the amount text, the
 * remark field and the tag layout once and exposes them as public properties, which the hosting
 * screen reads and writes directly.
 */
package com.valdavo.koiaccounting.feature.addaccounting

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import com.valdavo.koiaccounting.R
import com.valdavo.koiaccounting.feature.tag.TagLayout

/**
 * @className AddAccountingInputArea
 *     添加账单页面输入区域
 * 组成:
 * 1. 金额Text
 * 2. 备注EditText
 * 3. 标签
 */
class AddAccountingInputArea @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * 金额Text
     */
    val accountAmount: TextView

    /**
     * 备注Text.
     */
    val accountRemark: EditText

    /**
     * 标签布局控件
     */
    val tagLayout: TagLayout

    init {
        inflate(context, R.layout.add_account_input_area, this)

        accountAmount = findViewById(R.id.accountAmountText)
        accountRemark = findViewById(R.id.accountRemarkEdit)
        tagLayout = findViewById(R.id.tagLayout)
    }

    /**
     * Puts the literal "0.00" back into the amount and clears the remark, which is why the
     * SetTextI18n lint is suppressed. The tag layout is left untouched.
     */
    @SuppressLint("SetTextI18n")
    fun resetInputs() {
        accountAmount.text = "0.00"
        accountRemark.setText(null)
    }
}
