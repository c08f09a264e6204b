/*
 * Reads the phone and password fields, checks them, asks for the privacy agreement, then calls the
 * view model's password login. A returned user goes to onLoginSuccess, which opens the main
 * screen. The loading dialog is shown before the request and dismissed on both the success path
 * and the error path.
 */
package app.user.password

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.viewModels
import app.login.LoginBaseFragment
import app.ui.launchInFragment
import com.valdavo.koi.net.showErrorToast
import com.valdavo.koiaccounting.R
import com.valdavo.koiaccounting.user.feature.common.PhoneEditText
import com.valdavo.koiaccounting.user.feature.privacy.LoginPrivacyView
import login.LoginViewModel

/**
 * Login with the phone number and the password set earlier (koi://login/password).
 */
class PasswordLoginFragment : LoginBaseFragment() {

    private val viewModel: LoginViewModel by viewModels()
    private lateinit var phoneEditText: PhoneEditText
    private lateinit var passwordEditText: EditText
    private lateinit var loginPrivacyView: LoginPrivacyView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_password_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        phoneEditText = view.findViewById(R.id.phone_edit_text)
        passwordEditText = view.findViewById(R.id.password_edit_text)
        loginPrivacyView = view.findViewById(R.id.login_privacy_view)
        // The lateinit fields are assigned just above; they are read only later, from this
        // button's click.
        view.findViewById<View>(R.id.sure_button).setOnClickListener { submitLogin() }
    }

    private fun submitLogin() {
        val phone = phoneEditText.text.toString()
        val password = passwordEditText.text.toString()
        when {
            // The phone check uses isBlank, so spaces alone are rejected, but the password check
            // uses isEmpty, so a password made of spaces is sent as typed.
            phone.isBlank() -> showToast("请输入手机号")
            password.isEmpty() -> showToast("请输入密码")
            else -> loginPrivacyView.requireAgreement { loginWithPassword(phone, password) }
        }
    }

    private fun loginWithPassword(phone: String, password: String) {
        showLoadingDialog()
        launchInFragment {
            viewModel.loginWithPassword(phone, password).collect {
                dismissLoadingDialog()
                // onLoginSuccess stores the user as the session, starts the main screen in a new
                // cleared task, and finishes this activity.
                onLoginSuccess(it)
            }
        }.onError {
            dismissLoadingDialog()
            showErrorToast(context, it)
        }
    }
}
