/*
 * Shows a phone and captcha form, routing the captcha view's send callback to a captcha request
 * and the confirm button to phone binding through PhoneCaptchaViewModel. Each request runs in
 * lifecycleScope with a loading dialog that is dismissed when a result is emitted or an error is
 * caught. Subclasses may override title, phone, captcha and bindPhone.
 */
package app.phonelogin

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.valdavo.koi.base.ui.base.KoiBaseFragment
import com.valdavo.koi.base.ui.widget.toolbar.KoiToolbarView
import com.valdavo.koiaccounting.user.data.model.KoiAccountingUser
import com.valdavo.koiaccounting.user.feature.common.PhoneCaptchaView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import com.valdavo.koiaccounting.R
import accounting.user.feature.PendingChangeManager
import app.ui.immersive.StatusBarHelper

open class PhoneCaptchaBaseFragment : KoiBaseFragment() {
    val viewModel: PhoneCaptchaViewModel by viewModels()
    private lateinit var toolbarView: KoiToolbarView
    private lateinit var phoneCaptchaView: PhoneCaptchaView
    private lateinit var sureButton: TextView

    /**
     * Empty by default, so the toolbar has no title unless a subclass overrides this.
     */
    open val title: String
        get() = ""
    /**
     * Reads the view on each access, so it must not be used before onViewCreated assigns
     * phoneCaptchaView.
     */
    open val phone: String
        get() = phoneCaptchaView.phone

    open val captcha: String
        get() = phoneCaptchaView.captcha

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.setDarkFont(requireActivity(), true)
        StatusBarHelper.setTransparent(requireActivity())
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_phone_captcha, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the captcha countdown so it does not keep running after the fragment is destroyed.
        phoneCaptchaView.cancelCountDown()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbarView = view.findViewById(R.id.toolbar_view)
        phoneCaptchaView = view.findViewById(R.id.phone_captcha_view)
        sureButton = view.findViewById(R.id.sure_button)
        toolbarView.setTitle(title)
        // The captcha request is started by the captcha view through this callback, not by a
        // button held here.
        phoneCaptchaView.onSendCaptchaCallback = { sendCaptcha() }
        sureButton.setOnClickListener { bindPhone() }
    }

    private fun sendCaptcha() {
        showLoadingDialog()
        lifecycleScope.launch {
            viewModel.requestPhoneCaptcha(phone)
                .flowOn(Dispatchers.IO)
                .catch { dismissLoadingDialog() }
                .collect {
                    dismissLoadingDialog()
                    // The countdown starts only after the server has returned a send result.
                    phoneCaptchaView.startCountDown()
                }
        }
    }

    open fun bindPhone() {
        showLoadingDialog()
        // Values are read once before launching, so the request and the later user update use the
        // same phone even if the fields change.
        val phone = phone
        val captcha = captcha
        lifecycleScope.launch {
            // 绑定手机号
            viewModel.bindPhoneWithCaptcha(phone, captcha)
                .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .flowOn(Dispatchers.IO)
                .catch { e ->
                    dismissLoadingDialog()
                    Log.e("janedoe", "catch $e")
                }
                .collect {
                    dismissLoadingDialog()
                    // 更新当前用户的手机号
                    PendingChangeManager.getInstance().updateUser { x: KoiAccountingUser ->
                        x.phone = phone
                    }
                    showToast("绑定成功")
                    // Uses the safe call `?.`, so nothing happens if the fragment is already
                    // detached from its activity.
                    activity?.finish()
                }
        }
    }
}
