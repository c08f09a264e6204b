/*
 * Combines a phone field, a captcha input and a confirm button declared as its XML children, and
 * wires them together once inflation finishes. The phone field drives the countdown's enabled
 * state, the captcha input drives the confirm button, and a resend click ends in
 * onSendCaptchaCallback. phone and captcha read the current texts and fall back to an empty string
 * when a child is missing.
 */
package com.valdavo.koiaccounting.user.feature.common

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valdavo.koiaccounting.R as ResourceIds

/** 手机验证码输入视图。 */
class PhoneCaptchaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    private var phoneEditText: PhoneEditText? = null
    var onSendCaptchaCallback: (() -> Unit)? = null
    private var captchaInputView: CaptchaInputView? = null
    private var sureButton: TextView? = null

    /**
     * Runs only after the children are inflated from XML, so the lookups happen here rather than
     * in init; without these children all references stay null.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        phoneEditText = findViewById(ResourceIds.id.phone_edit_text)
        captchaInputView = findViewById(ResourceIds.id.captcha_input)
        sureButton = findViewById(ResourceIds.id.sure_button)

        phoneEditText?.captchaCountDown = captchaInputView?.captchaCountDownView
        captchaInputView?.sureButton = sureButton
        // Must come after the countdown is assigned above, since it is reached through the phone
        // field; without a phone field no resend callback is installed.
        phoneEditText?.captchaCountDown?.setOnResendCallback { sendCaptcha() }
    }

    private fun sendCaptcha() {
        // The property is read at click time, so it may be set after inflation. If it is null, the
        // click still starts the countdown but sends nothing.
        onSendCaptchaCallback?.invoke()
    }

    fun cancelCountDown() {
        captchaInputView?.captchaCountDownView?.cancelCountDown()
    }

    fun startCountDown() {
        captchaInputView?.captchaCountDownView?.startCountDown()
    }

    val phone: String
        get() = phoneEditText?.text?.toString() ?: ""

    val captcha: String
        get() = captchaInputView?.captcha ?: ""
}
