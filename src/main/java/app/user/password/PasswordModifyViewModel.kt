package app.user.password

import android.app.Application
import app.viewmodel.UserBaseViewModel
import com.valdavo.koiaccounting.user.data.model.KoiAccountingUser
import kotlinx.coroutines.flow.Flow

/**
 * The change-password view model, which sends the old password together with the new one.
 */
class PasswordModifyViewModel(application: Application) : UserBaseViewModel(application) {

    /**
     * A refused change (such as a wrong old password) fails with the server's message, which the screen shows.
     */
    suspend fun updatePassword(oldPassword: String, password: String): Flow<KoiAccountingUser> {
        return repository.modifyPassword(oldPassword, password).toFlow()
    }
}
