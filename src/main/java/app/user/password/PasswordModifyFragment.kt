/*
 * Lets a user change their password by reading the old, new and confirm fields, checking locally
 * that the new entry matches the confirmation, then collecting the view model's update flow and
 * closing the host activity on success. onViewCreated binds the three fields before wiring the
 * button, so submitPasswordChange only ever runs with them initialised. A submit opens a loading
 * dialog, and either the error handler or handleUserUpdate closes it. System bar styling is
 * applied once in onCreate.
 */
package app.user.password

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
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
import app.ui.immersive.StatusBarHelper as SystemBarStyler

@Router("koi://password/modify")
class PasswordModifyFragment : KoiBaseFragment() {

    val viewModel by viewModels<PasswordModifyViewModel>()
    private lateinit var passwordEditText: EditText
    private lateinit var passwordConfirmEditText: EditText
    private lateinit var oldPasswordEditText: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireActivity is usable here because onCreate runs only after the fragment is attached
        // to its activity.
        SystemBarStyler.applyStyle(requireActivity(), true)
        SystemBarStyler.applyLayout(requireActivity())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_password_modify, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        oldPasswordEditText = view.findViewById(R.id.old_password_edit_text)
        passwordEditText = view.findViewById(R.id.password_edit_text)
        passwordConfirmEditText = view.findViewById(R.id.password_confirm_edit_text)
        view.findViewById<View>(R.id.sure_button).setOnClickListener {
            submitPasswordChange()
        }
    }

    private fun submitPasswordChange() {
        val newPassword = getPassword()
        // This is an exact string comparison, so "abc" and "abc " count as a mismatch. A mismatch
        // returns before any dialog or request.
        if (newPassword != getConfirmPassword()) {
            showToast("两次输入的密码不一致")
            return
        }

        val oldPassword = getOldPassword()
        // The dialog opens before the coroutine starts, so every exit path of the flow below must
        // close it.
        showLoadingDialog()

        lifecycleScope.launch {
            // flowWithLifecycle cancels the upstream when the fragment drops below STARTED and
            // collects it again from the start on return, so the update may run more than once.
            // flowOn moves the upstream onto IO, while catch and collect stay on lifecycleScope's
            // main dispatcher.
            viewModel.updatePassword(oldPassword, newPassword)
                .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .flowOn(Dispatchers.IO)
                .catch { error ->
                    error.message?.let { showToast(it) }
                    // An error with a null message closes the dialog without showing any toast.
                    dismissLoadingDialog()
                }
                .collect { response ->
                    handleUserUpdate(response)
                }
        }
    }

    /**
     * The returned user is not read. Success only closes the dialog, shows a toast and finishes
     * the activity, and activity?.finish() does nothing if the fragment is already detached.
     */
    private fun handleUserUpdate(user: KoiAccountingUser) {
        dismissLoadingDialog()
        showToast("修改成功")
        activity?.finish()
    }

    private fun getPassword(): String = passwordEditText.text.toString()

    private fun getConfirmPassword(): String = passwordConfirmEditText.text.toString()

    fun getOldPassword(): String = oldPasswordEditText.text.toString()
}
