/*
 * Inflates the captcha layout into itself and exposes the entered code and the countdown view
 * inside it. A text watcher enables the externally assigned confirm button once at least four
 * characters are typed. The countdown calls are passed on to the inner countdown view.
 */
package com.valdavo.koiaccounting.user.feature.common

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.valdavo.koiaccounting.R as ResourceIds

/** 验证码输入视图。 */
class CaptchaInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val captchaEditText: EditText
    val captchaCountDownView: CaptchaCountDownTextView
    /**
     * Assigned from outside after construction. Until then, and before the first edit, the watcher
     * changes nothing and the button keeps its own enabled state.
     */
    var sureButton: TextView? = null

    init {
        View.inflate(context, ResourceIds.layout.layout_captcha_input, this)
        // Both ids must exist in the inflated layout, because these properties are non-null.
        captchaEditText = findViewById(ResourceIds.id.captcha_edit_text)
        captchaCountDownView = findViewById(ResourceIds.id.captcha_count_down)

        // 验证码至少 4 位时才允许确认
        captchaEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // For example, "123" disables the button and "1234" enables it; a null Editable
                // counts as length 0.
                sureButton?.isEnabled = (s?.length ?: 0) >= 4
            }
        })
    }

    fun cancelCountDown() {
        captchaCountDownView.cancelCountDown()
    }

    fun startCountDown() {
        captchaCountDownView.startCountDown()
    }

    /**
     * Returns the raw text without trimming, so any spaces reach the caller.
     */
    val captcha: String
        get() = captchaEditText.text.toString()
}
