/*
 * Wraps each repository login call in a cold flow. The call runs only when the flow is collected;
 * it emits the user on success and throws on failure.
 */
package login

import android.app.Application
import app.viewmodel.UserBaseViewModel
import com.valdavo.koiaccounting.user.data.model.KoiAccountingUser
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class LoginViewModel(application: Application) : UserBaseViewModel(application) {

    suspend fun loginThirdParty(uid: Map<String, String>?): Flow<KoiAccountingUser> = flow {
        val response = repository.loginWithThirdParty(uid)
        if (response.isSuccessful()){
            // The `!!` throws NullPointerException if a successful response carries no data.
            emit(response.data!!)
        } else {
            // The net error is turned into text inside an IllegalStateException, so callers see
            // its string form.
            throw IllegalStateException(response.netError().toString())
        }
    }

    suspend fun loginTrial(): Flow<KoiAccountingUser> = flow {
        val response = repository.loginTrial()
        if (response.isSuccessful()) {
            emit(response.data!!)
        } else {
            throw IllegalStateException(response.netError().toString())
        }
    }

    suspend fun loginWithPassword(phone: String, password: String): Flow<KoiAccountingUser> = flow {
        val response = repository.loginWithPassword(phone, password)
        if (response.isSuccessful()) {
            emit(response.data!!)
        } else {
            // Unlike the two methods above, this throws the net error object itself rather than
            // wrapping it.
            throw response.netError()
        }
    }
}
