/*
 * Shows the phone-binding screen and submits the entered phone and captcha. On the first emitted
 * result it records the new phone on the pending user, confirms, and closes the host activity. On
 * failure it clears the loading dialog and shows the error message.
 */
package app.phonelogin

import androidx.lifecycle.lifecycleScope
import accounting.user.feature.PendingChangeManager
import com.valdavo.router.annotation.Router
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

@Router("koi://phone/bind")
open class BindPhoneFragment : PhoneCaptchaBaseFragment() {

    override val title: String
        get() = "绑定手机号"

    override fun bindPhone() {
        showLoadingDialog()
        // The phone is read once into a local before launching, so the value sent with the request
        // and later written onto the user is the same value.
        val phone = this.phone
        lifecycleScope.launch {
            viewModel.bindPhoneWithCaptcha(phone, captcha)
                .catch {
                    dismissLoadingDialog()
                    showToast(it.message)
                }
                .collect {
                    dismissLoadingDialog()
                    // The user record changes only after the server accepted the binding, never on
                    // the failure path.
                    PendingChangeManager.instance().updateUser { user -> user.phone = phone }
                    showToast("绑定成功")
                    activity?.finish()
                }
        }
    }
}
