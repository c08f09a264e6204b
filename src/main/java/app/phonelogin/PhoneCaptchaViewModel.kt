/*
 * Adds captcha verification and a captcha request to PhoneBindViewModel, turning API responses
 * into flows with toFlow. Only the verify flow is passed through attach with this view model.
 */
package app.phonelogin

import android.app.Application
import com.valdavo.koiaccounting.user.data.model.KoiAccountingUser
import com.valdavo.koiaccounting.user.data.model.SendCaptcha
import kotlinx.coroutines.flow.Flow
import app.ui.attach

class PhoneCaptchaViewModel(application: Application) : PhoneBindViewModel(application) {

    suspend fun verifyPhoneCaptcha(phone: String, captcha: String): Flow<KoiAccountingUser>{
        val flow =  api().verifyCaptcha(phone, captcha).toFlow()
        return flow.attach(this)
    }

    suspend fun requestPhoneCaptcha(phone: String): Flow<SendCaptcha> {
        return api().sendCaptcha(phone).toFlow()
    }
}
