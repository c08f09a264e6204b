/*
 * Runs a two-stage phone login in which one button first requests a captcha and then submits it. A
 * click goes through onCaptchaLoginClicked: while privacyAgreed is false it requests a code, which
 * needs a non-blank phone and the privacy agreement. A successful send sets the flag, reveals the
 * captcha input, starts its countdown and relabels the button, so the next click verifies the
 * captcha and saves the returned user. The view fields are bound in onViewCreated, and every
 * handler depends on them.
 */
package app.phonelogin

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.viewModels
import app.ui.launchInFragment
import com.valdavo.koiaccounting.core.log.AppLogger
import app.login.LoginBaseFragment
import app.ui.immersive.StatusBarHelper as StatusBarUtil
import com.valdavo.koiaccounting.R
import app.user.password.PasswordLoginFragment
import com.valdavo.koi.net.ErrorToast
import com.valdavo.koiaccounting.user.feature.common.CaptchaInputView
import com.valdavo.koiaccounting.user.feature.common.PhoneEditText
import com.valdavo.koiaccounting.user.feature.privacy.LoginPrivacyView
import com.valdavo.router.HostActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn

class LoginPhoneFragment : LoginBaseFragment() {

    private val viewModel by viewModels<PhoneCaptchaViewModel>()
    /**
     * Becomes true only after a captcha send succeeds. It both routes the button to login and
     * stops the text watcher from changing the button's enabled state.
     */
    private var privacyAgreed = false

    private lateinit var phoneEditText: PhoneEditText
    private lateinit var captchaInputView: CaptchaInputView
    private lateinit var loginPrivacyView: LoginPrivacyView
    private lateinit var loginWithCaptcha: TextView

    private fun getPhone(): String = phoneEditText.text.toString()

    private fun getCaptcha(): String = captchaInputView.captcha

    private fun requestCaptchaCode() {
        val phone = getPhone()
        if (phone.isNotBlank()) {
            loginPrivacyView.requireAgreement {
                jsonActivitySendCaptchaSubmit(phone)
            }
        } else {
            showToast("请输入手机号")
        }
    }

    private fun submitLogin() {
        val phone = getPhone()
        if (phone.isNotBlank()) {
            loginPrivacyView.requireAgreement {
                loginWithPhoneCaptcha(phone, getCaptcha())
            }
        } else {
            showToast("请输入手机号")
        }
    }

    /**
     * Resend skips the blank check and the agreement gate. It is wired to the countdown view,
     * which is reached after a first send has already passed both checks.
     */
    private fun resendCaptcha() {
        jsonActivitySendCaptchaSubmit(getPhone())
    }

    /**
     * Failures from the send flow skip collect and reach onError. That path dismisses the dialog,
     * shows a toast built from the throwable and logs it.
     */
    private fun jsonActivitySendCaptchaSubmit(phone: String) {
        showLoadingDialog()
        launchInFragment {
            viewModel.sendPhoneCaptcha(phone)
                .flowOn(Dispatchers.Main)
                .collect {
                    // Order matters here: after this, onCaptchaLoginClicked calls submitLogin
                    // instead of requesting another code.
                    privacyAgreed = true
                    captchaInputView.visibility = View.VISIBLE
                    captchaInputView.startCountDown()
                    loginWithCaptcha.isEnabled = false
                    loginWithCaptcha.setText("登录")
                    dismissLoadingDialog()
                    AppLogger.forTag("login").info("sendCaptcha")
                }
        }.onError {
            dismissLoadingDialog()
            ErrorToast.showErrorToast(context, it)
            AppLogger.forTag("login").error(it)
        }
    }

    /**
     * A null or blank captcha only shows a toast and sends no request. A null phone is sent as an
     * empty string.
     */
    fun loginWithPhoneCaptcha(phone: String?, captcha: String?) {
        if (!captcha.isNullOrBlank()) {
            showLoadingDialog()
            launchInFragment {
                viewModel.verifyPhoneCaptcha(phone.orEmpty(), captcha)
                    .flowOn(Dispatchers.Main)
                    .collect {
                        // saveUser from the base class receives whatever the verify flow emits,
                        // before the loading dialog is dismissed.
                        saveUser(it)
                        dismissLoadingDialog()
                        AppLogger.forTag("login").info("loginPhoneCaptchaSubmit success")
                    }
            }.onError {
                dismissLoadingDialog()
                ErrorToast.showErrorToast(context, it)
                AppLogger.forTag("login").error(it)
            }
        } else {
            showToast("请输入验证码")
        }
    }

    private fun onBackClicked() {
        activity?.finish()
    }

    private fun onRegisterClicked() {
        openBindPhone()
    }

    /**
     * Starts PasswordLoginFragment in a HostActivity and finishes this activity, so Back does not
     * return to this screen.
     */
    private fun openBindPhone() {
        HostActivity.startFragment(context, PasswordLoginFragment::class.java, null)
        activity?.finish()
    }

    /**
     * The flag picks the stage: false requests a code, true submits the login.
     */
    private fun onCaptchaLoginClicked() {
        if (!privacyAgreed) {
            requestCaptchaCode()
        } else {
            submitLogin()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setLightStatusBar(requireActivity(), true)
        StatusBarUtil.setTransparent(requireActivity())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_login_phone, container, false)
    }

    /**
     * Cancels the countdown so it does not keep running after the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        captchaInputView.cancelCountDown()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.back).setOnClickListener {
            onBackClicked()
        }

        view.findViewById<View>(R.id.password_login).setOnClickListener {
            onRegisterClicked()
        }

        // These lateinit fields must be assigned before any click, text or resend callback can
        // run.
        phoneEditText = view.findViewById(R.id.phone_edit_text)
        captchaInputView = view.findViewById(R.id.captcha_input_view)
        loginPrivacyView = view.findViewById(R.id.login_privacy_view)
        loginWithCaptcha = view.findViewById(R.id.login_with_captcha)
        loginWithCaptcha.setOnClickListener {
            onCaptchaLoginClicked()
        }

        phoneEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                if (!privacyAgreed) {
                    // 手机号长度为 11 位
                    loginWithCaptcha.isEnabled = (editable?.length ?: 0) >= 11
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        captchaInputView.captchaCountDownView.setOnResendCallback {
            resendCaptcha()
        }

        // Hands the login button to the captcha input view, which gets a reference to it.
        captchaInputView.sureButton = loginWithCaptcha
    }
}
