/*
 * Sends the new password through the user API and wraps the call as a Flow that emits the user the
 * server returns.
 */
package app.user.password

import android.app.Application
import app.viewmodel.UserBaseViewModel
import com.valdavo.koiaccounting.user.data.model.KoiAccountingUser
import kotlinx.coroutines.flow.Flow

class PasswordSetViewModel(application: Application) : UserBaseViewModel(application) {

    suspend fun setPassword(password: String): Flow<KoiAccountingUser> {
        return repository.setPassword(password).toFlow()
    }
}
