/*
 * Drives the login screen. It offers a WeChat button and a sheet of other options for phone,
 * password or trial login, and hands each choice to LoginViewModel or to another page. For WeChat,
 * the sign-in SDK result arrives in WechatAuthListener, which builds a field map and passes it to
 * loginWithThirdParty. The two network paths collect the view model's flow and call onLoginSuccess
 * with the user. The view fields are set in onViewCreated, and every click path reads them after
 * that.
 */
package login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import app.ui.immersive.StatusBarHelper as StatusBarUtil
import app.login.LoginBaseFragment as AccountBaseFragment
import com.valdavo.koi.net.ErrorToast
import com.valdavo.koiaccounting.user.feature.privacy.LoginPrivacyView
import com.valdavo.router.AttachedActivity
import com.valdavo.router.HostActivity
import com.valdavo.router.annotation.Router
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import com.valdavo.koiaccounting.core.log.AppLogger
import com.valdavo.koiaccounting.core.log.loggerOf
import com.valdavo.koiaccounting.R
import app.user.password.PasswordLoginFragment
import app.phonelogin.LoginPhoneFragment
import app.ui.launchInFragment
import java.util.HashMap

@Router("koi://login")
@AttachedActivity(HostActivity::class)
class LoginFragment : AccountBaseFragment() {

    /**
     * Created lazily on first access and scoped to this fragment, so the dialog callbacks and the
     * auth listener all share one instance.
     */
    private val viewModel: LoginViewModel by viewModels()

    /**
     * These three are lateinit and assigned in onViewCreated, so reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var loginPrivacyView: LoginPrivacyView
    private lateinit var wechatLogin: View
    private lateinit var otherLoginBtn: View

    // The WeChat authorization only starts once the privacy terms are accepted
    private fun onWechatClick() {
        loginPrivacyView.requireAgreement {
            // The request is asynchronous, and its result comes back through
            // WechatAuthListener.onComplete rather than as a return value.
            UMShareAPI.get(this@LoginFragment.activity).getPlatformInfo(
                this@LoginFragment.activity,
                SHARE_MEDIA.WEIXIN,
                WechatAuthListener(this@LoginFragment)
            )
            // The toast appears as soon as the request is issued, before any authorization result
            // is known.
            Toast.makeText(this@LoginFragment.context, "微信登录", Toast.LENGTH_SHORT).show()
        }
    }

    private fun openPhoneLoginPage() {
        HostActivity.startFragment(context, LoginPhoneFragment::class.java)
    }

    private fun openPasswordLoginPage() {
        HostActivity.startFragment(context, PasswordLoginFragment::class.java)
    }

    /**
     * The map is the one built in WechatAuthListener.onComplete, with the wx_ keys plus
     * third_platform set to "wx".
     */
    private fun loginWithThirdParty(jsonObject: HashMap<String, String>) {
        // flowWithLifecycle collects only while the fragment is at least STARTED. If it drops
        // below that mid-request, the cold flow is cancelled, and on return it runs again,
        // repeating the request. flowOn moves the repository call to IO, while collection stays in
        // the launching context.
        launchInFragment {
            viewModel.loginThirdParty(jsonObject)
                .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .flowOn(Dispatchers.IO)
                .collect {
                    onLoginSuccess(it)
                }
        }.onError {
            // The failure is shown as a toast and also logged under the "login" tag.
            ErrorToast.showErrorToast(context, it)
            AppLogger.tag("login").e(it)
        }
    }

    private fun loginTrial() {
        // The loading dialog is shown before launching, and both the success and error branches
        // dismiss it.
        showLoadingDialog()
        launchInFragment {
            viewModel.loginTrial()
                .flowOn(Dispatchers.IO)
                .collect {
                    dismissLoadingDialog()
                    onLoginSuccess(it)
                }
        }.onError {
            dismissLoadingDialog()
            ErrorToast.showErrorToast(context, it)
            loggerOf(AppLogger).d("onTrialLogin:$it")
        }
    }

    private fun showOtherLoginOptions() {
        // The callbacks are set before show, so all three are in place by the time the sheet's
        // buttons can be tapped.
        LoginOptionsDialog().apply {
            setPhoneCallback { openPhoneLoginPage() }
            setPasswordCallback { openPasswordLoginPage() }
            setTrialCallback { loginTrial() }
        }.show(childFragmentManager, "login_other")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These run in onCreate, before the layout exists, and each needs the attached activity;
        // requireActivity throws if there is none.
        StatusBarUtil.setTranslucent(requireActivity(), true)
        StatusBarUtil.setDarkText(requireActivity())
        StatusBarUtil.setPadding(requireActivity())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ids must exist in fragment_login, or findViewById returns null and the non-null
        // assignment fails.
        loginPrivacyView = view.findViewById(R.id.login_privacy)
        wechatLogin = view.findViewById(R.id.btn_wechat)
        otherLoginBtn = view.findViewById(R.id.btn_other_login)
        wechatLogin.setOnClickListener {
            onWechatClick()
        }
        otherLoginBtn.setOnClickListener {
            showOtherLoginOptions()
        }

    }

    /**
     * The fragment is passed in explicitly and kept in a field, and onComplete calls
     * loginWithThirdParty on that reference.
     */
    inner class WechatAuthListener(login : LoginFragment) : UMAuthListener {
        private var fragment = login

        /**
         * @desc 授权开始的回调
         * @param share_media ：平台名称
         */
        override fun onStart(share_media: SHARE_MEDIA?) {}

        /**
         * @desc 授权成功的回调
         * @param share_media ：平台名称
         * @param action : 行为序号，开发者用不上
         * @param data : 用户资料返回
         */
        override fun onComplete(
            share_media: SHARE_MEDIA?,
            action: Int,
            data: MutableMap<String, String>?
        ) {
            // Each SDK key is copied to a wx_ key. A missing key, or a null data map, becomes "".
            // For example, data holding only openid "abc" gives wx_openid "abc", every other wx_
            // value "", and third_platform "wx".
            val authData: HashMap<String, String> = HashMap()
            authData["wx_unionid"] = data?.get("uid") ?: ""
            authData["wx_openid"] = data?.get("openid") ?: ""
            authData["wx_nickname"] = data?.get("name") ?: ""
            authData["wx_gender"] = data?.get("gender") ?: ""
            authData["wx_headimgurl"] = data?.get("iconurl") ?: ""
            authData["wx_language"] = data?.get("language") ?: ""
            authData["wx_city"] = data?.get("city") ?: ""
            authData["wx_province"] = data?.get("province") ?: ""
            authData["wx_country"] = data?.get("country") ?: ""
            authData["wx_privilege"] = data?.get("privilege") ?: ""
            authData["wx_access_token"] = data?.get("accessToken") ?: ""
            authData["third_platform"] = "wx"


            // This starts the backend login with the collected fields, and its outcome is handled
            // in loginWithThirdParty.
            fragment.loginWithThirdParty(authData)
        }

        /**
         * @desc 授权失败的回调
         * @param share_media ：平台名称
         * @param action : 行为序号，开发者用不上
         * @param t : 错误原因
         */
        override fun onError(share_media: SHARE_MEDIA?, action: Int, t: Throwable?) {

        }

        /**
         * @desc 授权取消的回调
         * @param share_media ：平台名称
         * @param action : 行为序号，开发者用不上
         */
        override fun onCancel(share_media: SHARE_MEDIA?, action: Int) {}
    }


}
