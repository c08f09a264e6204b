/*
 * Shows a bottom-anchored, full-width dialog that asks the user to accept the user agreement and
 * privacy policy before going on. The caller sets a callback with setAgreeCallback before showing
 * it. The agree button runs that callback and then dismisses the dialog, while cancel only
 * dismisses it. The agreement text is styled like the login row but with a fixed color, and its
 * links reuse LoginPrivacyView.LinkSpan.
 */
package com.valdavo.koiaccounting.user.feature.privacy

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valdavo.koi.base.ui.base.KoiBaseDialogFragment
import com.valdavo.koiaccounting.R

/**
 * Open so that subclasses can override onCancelClick to change what cancel does.
 */
open class PrivacyConfirmDialog : KoiBaseDialogFragment() {

    /**
     * Kept only in memory, not in the arguments Bundle; when it is null, agreeing just dismisses
     * the dialog.
     */
    private var agreeCallback: (() -> Unit)? = null
    /**
     * Assigned in onViewCreated, so setupAgreementText must not be called before then.
     */
    private lateinit var userAgreementAndPolicy: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setGravity(Gravity.BOTTOM)
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.dialog_privacy_confirm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        userAgreementAndPolicy = view.findViewById(R.id.user_agreement_and_policy)

        view.findViewById<View>(R.id.btn_agree).setOnClickListener(this::onConfirmClick)
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener(this::onCancelClick)

        setupAgreementText()
    }

    fun setAgreeCallback(callback: () -> Unit) {
        this.agreeCallback = callback
    }

    fun setupAgreementText() {
        val fullText = resources.getString(R.string.privacy_confirm_text)
        val userAgreement = resources.getString(R.string.user_agreement)
        val privacyAgreement = resources.getString(R.string.privacy_policy)

        val spannable = SpannableString(fullText)
        // Both phrases must appear in privacy_confirm_text, because a missing one makes indexOf
        // return -1 and setSpan then rejects the range.
        val userStart = fullText.indexOf(userAgreement)
        val userEnd = userStart + userAgreement.length
        val privacyStart = fullText.indexOf(privacyAgreement)
        val privacyEnd = privacyStart + privacyAgreement.length

        spannable.setSpan(StyleSpan(Typeface.BOLD), userStart, userEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannable.setSpan(ForegroundColorSpan(Color.parseColor("#5B616B")), userStart, userEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannable.setSpan(LoginPrivacyView.LinkSpan("terms"), userStart, userEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        spannable.setSpan(StyleSpan(Typeface.BOLD), privacyStart, privacyEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannable.setSpan(ForegroundColorSpan(Color.parseColor("#5B616B")), privacyStart, privacyEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannable.setSpan(LoginPrivacyView.LinkSpan("privacy"), privacyStart, privacyEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        userAgreementAndPolicy.apply {
            text = spannable
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    private fun onConfirmClick(view: View) {
        agreeCallback?.invoke()
        // Dismissing with state loss allowed avoids an exception if the host state has already
        // been saved.
        dismissAllowingStateLoss()
    }

    /**
     * The default cancel closes the dialog without running the callback.
     */
    protected open fun onCancelClick(view: View) {
        closeDialog()
    }

    private fun closeDialog() {
        dismissAllowingStateLoss()
    }
}
