package login

import android.content.Context
import com.valdavo.koiaccounting.user.data.model.KoiAccountingUser
import com.valdavo.router.HFRouter

/**
 * The one login gate (also named access.AccessChecker.check, tf.AccessGuard.canOpen and
 * account.AccountStateChecker.check): a logged-in user may go on, anyone else is sent to koi://login.
 */
object LoginHelper {
    @JvmStatic
    fun checkLogin(user: KoiAccountingUser?, context: Context?): Boolean {
        // A logged-in user passes without any navigation.
        if (user != null) return true
        // With no context the check still fails, only without opening the login page.
        context?.let { HFRouter.build("koi://login").navigation(it) }
        return false
    }
}
