/*
 * Wraps two phone API calls, binding a phone with a captcha and requesting a captcha, as cold
 * flows. Nothing is sent until a collector starts the flow, and a failed response is thrown as an
 * IllegalStateException carrying the network error text.
 */
package app.phonelogin

import android.app.Application
import com.valdavo.koiaccounting.user.data.model.KoiAccountingUser
import com.valdavo.koiaccounting.user.data.model.SendCaptcha
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.viewmodel.UserBaseViewModel

open class PhoneBindViewModel(application: Application) : UserBaseViewModel(application) {

    suspend fun bindPhoneWithCaptcha(
        phone: String,
        captcha: String
    ): Flow<KoiAccountingUser> {
        return flow{
            val response = api().bindPhone(phone, captcha)
            if (response.isSuccessful()) {
                // The `!!` means a successful response with null data throws NullPointerException
                // inside the flow.
                emit(response.data!!)
            } else throw IllegalStateException(
                response.netError().toString()
            )
        }
    }

    suspend fun sendPhoneCaptcha(phone: String): Flow<SendCaptcha> {
        return flow{
            val response = api().sendCaptcha(phone)
            if (response.isSuccessful()) {
                emit(response.data!!)
            } else throw IllegalStateException(
                response.netError().toString()
            )
        }
    }
}
