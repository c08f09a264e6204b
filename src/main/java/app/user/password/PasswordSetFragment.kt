/*
 * Sets a password for the current account by checking that the two entries match, collecting the
 * view model's set-password flow and, on success, marking the locally held user as having a
 * password before closing the activity. Views are bound in onViewCreated before the click listener
 * is attached. No old password is read here. A failure only closes the loading dialog and shows no
 * message.
 */
package app.user.password

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.valdavo.koi.base.ui.base.KoiBaseFragment
import com.valdavo.koiaccounting.user.data.model.KoiAccountingUser
import com.valdavo.router.annotation.Router
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import com.valdavo.koiaccounting.R
import accounting.user.feature.PendingChangeManager
import accounting.init.feature.InitFlagStore
import app.ui.immersive.StatusBarHelper as SystemBarStyler

@Router("koi://password/set")
class PasswordSetFragment : KoiBaseFragment() {

    val viewModel by viewModels<PasswordSetViewModel>()
    private lateinit var passwordEditText: EditText
    private lateinit var passwordConfirmEditText: EditText
    private lateinit var sureButton: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SystemBarStyler.applyStyle(requireActivity(), true)
        SystemBarStyler.applyLayout(requireActivity())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_password_set, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        passwordEditText = view.findViewById(R.id.password_edit_text)
        passwordConfirmEditText = view.findViewById(R.id.password_confirm_edit_text)
        sureButton = view.findViewById(R.id.sure_button)
        sureButton.setOnClickListener {
            submitPasswordSet()
        }
    }

    private fun submitPasswordSet() {
        // This is an exact string match, and a mismatch returns before the loading dialog or any
        // request.
        if (getPassword() != getConfirmPassword()) {
            showToast("两次输入的密码不一致")
            return
        }

        showLoadingDialog()

        lifecycleScope.launch {
            // The password is read when the coroutine starts. The upstream is re-collected from
            // the start each time the fragment returns to STARTED, and flowOn runs it on IO while
            // the handlers below stay on the main dispatcher.
            viewModel.setPassword(getPassword())
                .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .flowOn(Dispatchers.IO)
                .catch {
                    // Any error is absorbed here. It closes the dialog but shows no toast, and the
                    // user stays on the screen.
                    dismissLoadingDialog()
                }
                .collect { response ->
                    handleUserUpdate(response)
                }
        }
    }

    private fun handleUserUpdate(user: KoiAccountingUser) {
        dismissLoadingDialog()
        showToast("设置成功")
        // The pending user is changed in place and then passed to saveUser. If no current user is
        // held, nothing sets hasPw and saveUser receives null.
        val pending = PendingChangeManager.getInstance().currentUser
        pending?.hasPw = "1"
        InitFlagStore.saveUser(pending)
        // The activity finishes only after the save call returns.
        activity?.finish()
    }

    private fun getPassword(): String = passwordEditText.text.toString()

    private fun getConfirmPassword(): String = passwordConfirmEditText.text.toString()
}
