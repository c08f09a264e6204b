package com.valdavo.koiaccounting.feature.about

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import analytics.BudgetPageListener

import app.ui.immersive.StatusBarHelper as SystemBarUtils

import com.valdavo.koiaccounting.R
import com.valdavo.koiaccounting.base.KoiBaseAppFragment
import com.valdavo.koiaccounting.user.feature.privacy.PrivacyWebFragment
import com.valdavo.router.annotation.Router

@Router("koi://about")
class AboutFragment : KoiBaseAppFragment() , BudgetPageListener{

    // 页面名称
    override val pageName: String = "about"

    /**
     * Both are lateinit and assigned in onViewCreated, so reading them before the view exists
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var versionName: TextView
    private lateinit var channel: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireActivity works here because onCreate runs after the fragment is attached. The bar
        // styling runs once per fragment creation, not on each view recreation.
        SystemBarUtils.setLightMode(requireActivity(), true)
        SystemBarUtils.applyImmersive(requireActivity())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_about, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 隐私协议
        val protocolView = view.findViewById<TextView>(R.id.protocol)
        
        // 设置文本和高亮
        linkifyAgreementText(protocolView)

        // 版本号和渠道信息
        versionName = view.findViewById(R.id.versionName)
        // Both fields get literal strings below on every view creation, so changing the shown
        // version means editing those literals.
        channel = view.findViewById(R.id.channel)
        
        // 设置版本信息
        versionName.text = "0.1.10"
        channel.text = "Build 21 huawei"
    }

    /**
     * The full text is 13 characters long. The terms name covers [0,6) and the privacy name covers
     * [7,13), and the one-character separator between them gets no spans. Each range gets three
     * spans: bold, gray-blue color and a click handler.
     */
    fun linkifyAgreementText(textView: TextView) {
        val fullText = "《用户协议》与《隐私政策》"
        val spannable = SpannableString(fullText)
        
        // 定义协议名称
        val terms = "《用户协议》"
        val privacy = "《隐私政策》"
        
        // 找到每个协议的起始位置
        val termsStart = fullText.indexOf(terms)
        val termsEnd = termsStart + terms.length
        val privacyStart = fullText.indexOf(privacy)
        val privacyEnd = privacyStart + privacy.length
        
        // 设置用户协议为可点击并高亮
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            termsStart,
            termsEnd,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            ForegroundColorSpan(Color.parseColor("#9AA4B5")),
            termsStart,
            termsEnd,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // The type string tags the range, and AgreementSpan.onClick later matches on it.
        spannable.setSpan(
            AgreementSpan("terms"),
            termsStart,
            termsEnd,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        
        // 设置隐私政策为可点击并高亮
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            privacyStart,
            privacyEnd,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            ForegroundColorSpan(Color.parseColor("#9AA4B5")),
            privacyStart,
            privacyEnd,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            AgreementSpan("privacy"),
            privacyStart,
            privacyEnd,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        
        textView.text = spannable
        // Without LinkMovementMethod the TextView does not route taps to ClickableSpan.onClick.
        // The text would look styled but could not be clicked.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * AgreementSpan is a nested class, not an inner one, so it holds no reference to the fragment.
     * It opens pages through the tapped view's context. Any type other than "terms" or "privacy"
     * makes a tap do nothing.
     */
    class AgreementSpan(val type: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            when (type) {
                "terms" -> PrivacyWebFragment.openTerms(widget.context)
                "privacy" -> PrivacyWebFragment.openPrivacyPolicy(widget.context)
            }
        }

        /**
         * The default ClickableSpan paint adds an underline and the link color. Leaving this body
         * empty keeps the ForegroundColorSpan color and the bold style unchanged.
         */
        override fun updateDrawState(ds: TextPaint) {
            // 不设置下划线
        }
    }

}
