/*
 * Number-only input that toggles a linked countdown view by length: eleven or more characters make
 * it clickable with the default label, while fewer clear its text and disable it.
 */
package com.valdavo.koiaccounting.user.feature.common

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** 带有 countDown 的手机号码输入框。 */
class PhoneEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs) {

    /**
     * Set by PhoneCaptchaView; while it is null, typing affects nothing else.
     */
    var captchaCountDown: CaptchaCountDownTextView? = null

    init {
        inputType = android.text.InputType.TYPE_CLASS_NUMBER
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Also runs during a countdown and replaces the seconds shown until the next tick.
                // There is no upper limit, so 12 digits still enable it.
                if ((s?.length ?: 0) >= 11) {
                    captchaCountDown?.showIdleText()
                } else {
                    captchaCountDown?.showDisabledText("")
                }
            }
        })
    }
}
