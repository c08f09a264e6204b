package app.login

import android.content.Intent
import accounting.init.feature.InitFlagStore
import accounting.user.feature.PendingChangeManager
import com.valdavo.koi.base.ui.base.KoiBaseFragment
import com.valdavo.koiaccounting.user.data.model.KoiAccountingUser
import com.valdavo.router.HFRouter

/**
 * Base of the login screens (also named app.account.AccountBaseFragment): the user a login answered becomes the
 * session, the main screen opens in a fresh task (creating the default data on a first login) and this screen closes.
 */
open class LoginBaseFragment : KoiBaseFragment() {

    fun onLoginSuccess(user: KoiAccountingUser?) {
        // The session is switched before navigating, so the main screen opens already logged in; a
        // null user is passed on unchanged.
        PendingChangeManager.instance.login(user)
        // CLEAR_TASK with NEW_TASK drops every screen below, so back cannot return to login;
        // need_init is read for this uid.
        HFRouter.build("koi://main")
            .putBoolean("need_init", InitFlagStore.needInit(user?.uid))
            .addFlag(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .addFlag(Intent.FLAG_ACTIVITY_NEW_TASK)
            .navigation(requireContext())
        activity?.finish()
    }

    fun saveUser(user: KoiAccountingUser?) = onLoginSuccess(user)
}
