/*
 * Verifies the phone number and captcha held by the base fragment against the server while a
 * loading dialog is up. On success it opens the password set screen and closes its own activity;
 * on failure it shows the error and stays.
 */
package app.user.password

import androidx.lifecycle.lifecycleScope
import app.phonelogin.PhoneCaptchaBaseFragment
import com.valdavo.koi.net.showErrorToast
import com.valdavo.router.HFRouter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

/**
 * Confirms the phone by captcha, then opens the password set screen (koi://password/set/captcha).
 */
class PasswordCaptchaFragment : PhoneCaptchaBaseFragment() {

    override val title: String
        get() = "验证手机号"

    override fun bindPhone() {
        showLoadingDialog()
        // Both values are read before launching, so the request uses what was entered at the
        // moment of the tap.
        val phone = this.phone
        val captcha = this.captcha
        lifecycleScope.launch {
            viewModel.verifyPhoneCaptcha(phone, captcha)
                .flowOn(Dispatchers.IO)
                .catch {
                    dismissLoadingDialog()
                    showErrorToast(context, it)
                }
                .collect {
                    dismissLoadingDialog()
                    HFRouter.build("koi://password/set").navigation(requireContext())
                    activity?.finish()
                }
        }
    }
}
