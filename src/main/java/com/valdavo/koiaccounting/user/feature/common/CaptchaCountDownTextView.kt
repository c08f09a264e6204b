/*
 * Shows a 60-second captcha countdown and accepts resend clicks only while canResend is true.
 * showIdleText enables the button in the primary colour, while showDisabledText and a running
 * countdown keep it off. A click while enabled greys the text, restarts the countdown and then
 * runs the caller's callback. When the timer finishes, the view returns to the idle state with a
 * resend label.
 */
package com.valdavo.koiaccounting.user.feature.common

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.ui.TextViewStyler
import app.ui.KoiColors

/** 验证码倒计时 TextView。 */
class CaptchaCountDownTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    /**
     * False until showIdleText runs, so clicks before that are ignored.
     */
    private var canResend = false

    /**
     * Ticks every 500 ms, so each whole-second value is usually shown twice; 59400 ms left shows
     * "59", and anything under 1000 ms shows "0".
     */
    private val countDownTimer: CountDownTimer = object : CountDownTimer(60 * 1000L, 500) {
        override fun onTick(millisUntilFinished: Long) {
            setCountDownText((millisUntilFinished / 1000).toString())
            // Cleared on every tick. If showIdleText is called mid-countdown, as the phone field
            // does while typing, resend stays enabled only until the next tick, at most 500 ms
            // later.
            canResend = false
        }

        override fun onFinish() {
            showIdleText("重新发送")
        }
    }

    private fun onResendClicked(callback: () -> Unit, view: View) {
        if (!canResend) return
        TextViewStyler.applyStyle(this, KoiColors.titleSecondColorRes)
        startCountDown()
        // The countdown has already started when the callback runs, so a caller whose send fails
        // can stop it with cancelCountDown.
        callback()
    }

    fun setOnResendCallback(callback: () -> Unit) {
        setOnClickListener { onResendClicked(callback, it) }
    }

    fun showIdleText(buttonText: String = "获取验证码") {
        setText(buttonText)
        TextViewStyler.applyStyle(this, KoiColors.primaryColorRes)
        canResend = true
    }

    fun showDisabledText(buttonText: String) {
        setText(buttonText)
        TextViewStyler.applyStyle(this, KoiColors.titleSecondColorRes)
        canResend = false
    }

    fun setCountDownText(countDownTime: String) {
        setText(countDownTime)
    }

    /**
     * Only stops the timer; the text and canResend stay as the last tick left them.
     */
    fun cancelCountDown() {
        countDownTimer.cancel()
    }

    fun startCountDown() {
        countDownTimer.start()
    }
}
