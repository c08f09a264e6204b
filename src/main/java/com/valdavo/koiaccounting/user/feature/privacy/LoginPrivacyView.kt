/*
 * Shows a checkbox beside consent text whose user-agreement and privacy-policy phrases are bold,
 * colored and clickable, each opening PrivacyWebFragment through LinkSpan. The constructor reads
 * optional XML colors, inflates the layout and then builds the spans, so the colors are known
 * before the text is styled. requireAgreement runs an action at once when the box is checked, and
 * otherwise only after the user agrees in PrivacyConfirmDialog.
 */
package com.valdavo.koiaccounting.user.feature.privacy

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.valdavo.koiaccounting.R

/**
 * 登录页底部同意协议组件：复选框 + 可点击隐私/用户协议链接。
 */
class LoginPrivacyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    val checkBox: CheckBox
    val agreementText: TextView
    var textColor: Int = Color.parseColor("#9AA4B5")
    var linkColor: Int = Color.parseColor("#8C7B9F")

    init {
        // Runs first because applyAgreementSpans writes textColor and linkColor into the text at
        // build time.
        readStyleAttributes(attrs)
        View.inflate(context, R.layout.view_login_privacy, this)
        checkBox = findViewById(R.id.privacy_check_box)
        agreementText = findViewById(R.id.privacy_text)
        applyAgreementSpans()
    }

    fun readStyleAttributes(attrs: AttributeSet?) {
        if (attrs == null) return
        context.obtainStyledAttributes(attrs, R.styleable.LoginPrivacyView).apply {
            textColor = getColor(R.styleable.LoginPrivacyView_privacyTextColor, textColor)
            linkColor = getColor(R.styleable.LoginPrivacyView_privacyLinkColor, linkColor)
            recycle()
        }
    }

    fun applyAgreementSpans() {
        val fullText = resources.getString(R.string.login_privacy_text)
        val userAgreement = resources.getString(R.string.user_agreement)
        val privacyAgreement = resources.getString(R.string.privacy_policy)

        val spannable = SpannableString(fullText)
        // The full string must contain both phrases, because indexOf returns -1 for a missing one
        // and setSpan then rejects the negative range. For example, a phrase found at index 5 with
        // length 4 is styled from 5 up to, but not including, 9.
        val userStart = fullText.indexOf(userAgreement)
        val userEnd = userStart + userAgreement.length
        val privacyStart = fullText.indexOf(privacyAgreement)
        val privacyEnd = privacyStart + privacyAgreement.length

        spannable.setSpan(StyleSpan(Typeface.BOLD), userStart, userEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannable.setSpan(ForegroundColorSpan(linkColor), userStart, userEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannable.setSpan(LinkSpan("terms"), userStart, userEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        spannable.setSpan(StyleSpan(Typeface.BOLD), privacyStart, privacyEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannable.setSpan(ForegroundColorSpan(linkColor), privacyStart, privacyEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannable.setSpan(LinkSpan("privacy"), privacyStart, privacyEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        agreementText.apply {
            setTextColor(textColor)
            text = spannable
            // Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpans.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /** 若未勾选，弹出隐私协议确认框 */
    fun requireAgreement(agreeCallback: () -> Unit) {
        if (checkBox.isChecked) {
            agreeCallback()
            return
        }

        // If the context is not a FragmentActivity, no dialog is shown and the callback never
        // runs.
        val activity = context as? FragmentActivity ?: return
        val fragmentManager = activity.supportFragmentManager ?: return

        val dialog = PrivacyConfirmDialog()
        // The box is ticked after the callback runs, so later calls pass straight through.
        dialog.setAgreeCallback {
            agreeCallback()
            checkBox.isChecked = true
        }
        dialog.show(fragmentManager, "privacy_confirm")
    }

    class LinkSpan(val type: String) : ClickableSpan() {
        override fun onClick(v: View) {
            // Any other type string does nothing on click.
            when (type) {
                "terms" -> PrivacyWebFragment.openTerms(v.context)
                "privacy" -> PrivacyWebFragment.openPrivacyPolicy(v.context)
            }
        }

        /**
         * Not calling super leaves out ClickableSpan's default link color and underline, so the
         * ForegroundColorSpan color stays in place.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }
}
