package app.viewmodel

import android.app.Application
import api.UserApi
import app.ui.BaseViewModel
import network.ServiceFactory

/** Base of the login view models: repository is the user API of the app's backend. */
open class UserBaseViewModel(application: Application) : BaseViewModel(application) {
    val repository: UserApi by lazy { ServiceFactory.create(UserApi::class.java) }
}
