package network

import accounting.user.feature.PendingChangeManager
import api.UserApi
import koiserver.KoiServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import token.AccessTokenHolder
import java.net.URI

/** The app's network layer against the replacement server (stubs/koiserver), started in-process. */
@RunWith(RobolectricTestRunner::class)
class NetBackendTest {

    @Before
    fun startServer() {
        KoiServer.startOnce(URI(ServiceFactory.baseUrl).port)
    }

    @Test
    fun phoneCaptchaLoginGivesTokensAndWrongCaptchaGivesServerMessage() = runBlocking {
        val api = ServiceFactory.create(UserApi::class.java)
        val phone = "13800000001"
        val captcha = api.sendCaptcha(phone).data?.captcha
        assertNotNull(captcha)

        val wrong = api.verifyCaptcha(phone, if (captcha == "000000") "000001" else "000000")
        assertFalse(wrong.isSuccessful())
        val error = wrong.netError()
        assertTrue(error.isResponseError)
        assertEquals("验证码错误", error.showMsg)

        val login = api.verifyCaptcha(phone, captcha!!)
        assertTrue(login.isSuccessful())
        val user = login.data!!
        assertEquals(phone, user.phone)
        assertNotNull(user.refreshToken)
        assertNotNull(user.accessTokenExp)

        // Without the token the server refuses; after the app's login it names the same user.
        AccessTokenHolder.clear()
        assertTrue(api.fetchUser().isTokenError())
        PendingChangeManager.instance.login(user)
        assertEquals(user.uid, api.fetchUser().data?.uid)
    }
}
