/*
 * Shows a full-screen web page for the legal documents, opened through HostActivity with the
 * address passed as the url argument. The companion helpers build that Bundle, and onViewCreated
 * reads it and loads it into the WebView.
 */
package com.valdavo.koiaccounting.user.feature.privacy

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.valdavo.koi.base.ui.base.KoiBaseFragment
import com.valdavo.router.HostActivity
import com.valdavo.koiaccounting.R
import app.ui.immersive.StatusBarHelper as StatusBarUtils

class PrivacyWebFragment : KoiBaseFragment() {

    private lateinit var mWebView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireActivity is valid here because onCreate runs after the fragment is attached; the
        // status bar is set to light mode and made transparent.
        StatusBarUtils.setLightMode(requireActivity(), true)
        StatusBarUtils.makeTransparent(requireActivity())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_privacy_web, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mWebView = view.findViewById(R.id.web_view)
        // A missing url argument becomes an empty string, which is still passed to loadUrl.
        val url = arguments?.getString("url").orEmpty()
        mWebView.loadUrl(url)
    }

    companion object {
        /**
         * Both helpers differ only in the address they put under the url key.
         */
        fun openPrivacyPolicy(context: Context) {
            val args = Bundle()
            args.putString("url", "https://www.ledger.example/about/privacy.html")
            HostActivity.startFragment(context, PrivacyWebFragment::class.java, args)
        }

        fun openTerms(context: Context) {
            val args = Bundle()
            args.putString("url", "https://www.ledger.example/about/terms.html")
            HostActivity.startFragment(context, PrivacyWebFragment::class.java, args)
        }
    }
}
