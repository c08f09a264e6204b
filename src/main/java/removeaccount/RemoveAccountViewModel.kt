package removeaccount

import android.app.Application

import app.ui.BaseViewModel

/**
 * Created through the fragment's viewModels(), so it is scoped to that fragment.
 */
class RemoveAccountViewModel(app: Application) : BaseViewModel(app) {
    fun removeAccount() {
    }
}
