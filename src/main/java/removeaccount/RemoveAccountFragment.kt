/*
 * Shows an account-removal screen made of a web page loaded from the service base URL, a consent
 * checkbox and a removal button. The button only goes further once the checkbox is checked, and
 * then opens a confirmation dialog. Confirming asks the view model to remove the account, while
 * cancelling finishes the activity that hosts the dialog. The web view and checkbox fields are set
 * in onViewCreated and read by the click handler, so they exist only once the view has been
 * created.
 */
package removeaccount

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import android.webkit.WebView
import android.widget.CheckBox

import androidx.fragment.app.viewModels

import app.ui.immersive.StatusBarHelper

import com.valdavo.koi.base.ui.base.KoiBaseConfirmDialog
import com.valdavo.koi.base.ui.base.KoiBaseFragment
import com.valdavo.router.annotation.Router

import com.valdavo.koiaccounting.R
import network.ServiceFactory

@Router("koi://removeaccount")
class RemoveAccountFragment : KoiBaseFragment() {

    private val viewModel: RemoveAccountViewModel by viewModels()
    private lateinit var webView: WebView
    private lateinit var cbAgreePrivacy: CheckBox

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.setLightStatusBar(requireActivity(), true)
        StatusBarHelper.setTranslucent(requireActivity())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_remove_account, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        webView = view.findViewById(R.id.web_view)
        cbAgreePrivacy = view.findViewById(R.id.privacy_check_box)


        // The URL is built by plain concatenation, so baseUrl must end with a slash for the page
        // path to sit under it.
        webView.loadUrl(ServiceFactory.baseUrl + "about/remove_account.html")


        view.findViewById<View>(R.id.remove_account_button).setOnClickListener {
            onRemoveAccountClick(it)
        }
    }

    private fun onRemoveAccountClick(view: View) {
        // An unchecked box shows a toast and returns before any dialog opens, so removal cannot
        // start without consent.
        if (!cbAgreePrivacy.isChecked) {
            showToast("请阅读并同意《用户注销协议》")
            return
        }

        val confirmDialog = KoiBaseConfirmDialog().apply {
            setTitle("‼️重要提醒‼️")
            setMessage("为了防止误操作，请您再次确认是否要注销帐号，注销帐号操作不可恢复，建议你在最终确认前备份好帐号相关数据，注销后帐号将无法使用，也无法找回您在时之清单中的任何内容和信息")
            setConfirmText("确认注销")
            setOnConfirm {
                confirmRemoval()
            }

            setOnCancel {
                // Cancelling leaves the whole screen rather than only closing the dialog.
                finishHostActivity(this)
            }
        }

        // The child fragment manager ties the dialog to this fragment's lifecycle.
        confirmDialog.show(childFragmentManager, "remove_account")
    }

    private fun finishHostActivity(currentDialog: KoiBaseConfirmDialog) {
        // If the dialog is not attached, activity is null and nothing happens.
        currentDialog.activity?.finish()

    }

    private fun confirmRemoval() {
        // The view model handles the outcome, and this fragment does not react to success or
        // failure.
        viewModel.removeAccount()
    }
}
