package app.viewmodel

import android.app.Application
import api.UserApi
import app.ui.BaseViewModel
import network.ServiceFactory

/**
 * View model of the account screens: BaseViewModel plus the user API (repository, api(), userApi()).
 */
open class UserBaseViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Created on first use and then kept; repository, api() and userApi() return this one
     * instance.
     */
    val repository: UserApi by lazy { ServiceFactory.create(UserApi::class.java) }

    fun api(): UserApi = repository

    fun userApi(): UserApi = repository
}
