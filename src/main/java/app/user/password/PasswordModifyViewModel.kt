package app.user.password

import android.app.Application
import app.viewmodel.UserBaseViewModel
import com.valdavo.koiaccounting.user.data.model.KoiAccountingUser
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class PasswordModifyViewModel(application: Application) : UserBaseViewModel(application) {

    /**
     * A refused change (such as a wrong old password) throws with the server's message, which the screen shows.
     */
    fun updatePassword(oldPassword: String, password: String): Flow<KoiAccountingUser> = flow {
        val response = repository.modifyPassword(oldPassword, password)
        if (response.isSuccessful()) {
            emit(response.data!!)
        } else {
            throw IllegalStateException(response.msg)
        }
    }
}
