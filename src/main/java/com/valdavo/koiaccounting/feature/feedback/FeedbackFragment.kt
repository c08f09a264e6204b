/*
 * Shows a feedback web page inside a WebView and signs the current user into it by posting a form.
 * onCreate puts the host activity's status bar into light mode with a transparent background, and
 * onCreateView inflates the layout. onViewCreated then configures the WebView and sends the POST.
 * UrlOverrideWebViewClient keeps link navigations inside the same WebView.
 */
package com.valdavo.koiaccounting.feature.feedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.valdavo.koiaccounting.base.KoiBaseAppFragment
import com.valdavo.router.annotation.Router
import analytics.BudgetPageListener
import com.valdavo.koiaccounting.R
import app.ui.immersive.StatusBarHelper as SystemBarUtils
import java.net.URLEncoder

@Router("koi://feedback")
class FeedbackFragment : KoiBaseAppFragment(), BudgetPageListener {

    override val pageName: String
        get() = "feedback"

    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var webView: WebView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SystemBarUtils.setLightMode(requireActivity(), true)
        SystemBarUtils.applyTransparent(requireActivity())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_feedback, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        webView = view.findViewById(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Set before postUrl so that link loads from the first page already go through this
        // client.
        webView.webViewClient = UrlOverrideWebViewClient()
        val nickname = currentUser?.nickName
        val avatar = currentUser?.headimg
        // When there is no user or a field is null, toString() turns it into the text null, which
        // is then encoded and posted.
        val openid = currentUser?.uid
        // Form values are encoded so that a value cannot add or override other fields
        val params = "nickname=${URLEncoder.encode(nickname.toString(), "UTF-8")}" +
                "&avatar=${URLEncoder.encode(avatar.toString(), "UTF-8")}" +
                "&openid=${URLEncoder.encode(openid.toString(), "UTF-8")}"
        // After encoding, the string is plain ASCII, and toByteArray() without a charset uses
        // UTF-8, so the body bytes match the text.
        webView.postUrl("https://support.qq.com/product/YOUR_PRODUCT_ID", params.toByteArray())
    }

    /**
     * Loads every URL the WebView asks about back into the same WebView and returns true to mark
     * it handled; the result of the super call is ignored.
     */
    class UrlOverrideWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            super.shouldOverrideUrlLoading(view, url)
            view.loadUrl(url)
            return true
        }
    }

}
