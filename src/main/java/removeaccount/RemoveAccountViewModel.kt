/*
 * Removes the current user's account, then logs out on success or shows the error message as a
 * toast.
 */
package removeaccount

import android.app.Application

import accounting.user.feature.PendingChangeManager
import app.viewmodel.UserBaseViewModel

class RemoveAccountViewModel(app: Application) : UserBaseViewModel(app) {
    fun removeAccount() {
        call(repository.removeAccount(uid), success = { PendingChangeManager.getInstance().logout() }, fail = { showToast(it.showMsg) })
    }
}
