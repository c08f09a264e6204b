package com.valdavo.koiaccounting

import android.os.Looper
import androidx.fragment.app.Fragment
import com.valdavo.koiaccounting.feature.privacy.PrivacyDialog
import com.valdavo.koiaccounting.feature.splash.SplashActivity
import com.valdavo.router.HostActivity
import com.valdavo.router.MapperList
import com.valdavo.router.model.Mapper
import com.valdavo.router.model.Route
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartPathTest {

    private lateinit var loginTarget: Class<*>

    @Before
    fun loginRoute() {
        // Until login.LoginFragment and the route tables are in the build, koi://login gets a plain
        // Fragment target here, so the splash's navigation through the router can still be checked.
        val route = MapperList.mappers.firstOrNull { it.route.ruleRaw == "koi://login" }
            ?: Mapper(Fragment::class.java, Route("koi://login", "koi", "login", emptyList())).also { MapperList.add(it) }
        loginTarget = route.target
    }

    private fun startSplash() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        .also { shadowOf(Looper.getMainLooper()).idle() }

    private fun privacyDialog(splash: SplashActivity) =
        splash.supportFragmentManager.findFragmentByTag("privacy_dialog") as PrivacyDialog

    private fun assertLoginRouteStarted(splash: SplashActivity) {
        val intent = shadowOf(splash).nextStartedActivity
        assertEquals(HostActivity::class.java.name, intent.component!!.className)
        assertEquals(loginTarget.name, intent.getStringExtra(HostActivity.FRAGMENT_CLASS_NAME_TAG))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun rejectingPrivacyClosesSplash() {
        val splash = startSplash()
        privacyDialog(splash).requireView().findViewById<android.view.View>(R.id.btn_cancel).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(splash.isFinishing)
        assertFalse(PrivacyDialog.isAgreed())
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun agreeingStoresConsentAndOpensLogin() {
        val splash = startSplash()
        assertNull(shadowOf(splash).nextStartedActivity)
        privacyDialog(splash).requireView().findViewById<android.view.View>(R.id.btn_agree).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(PrivacyDialog.isAccepted())
        assertLoginRouteStarted(splash)
    }

    @Test
    fun laterStartWithConsentAndNoUserGoesStraightToLogin() {
        PrivacyDialog.accept()
        val splash = startSplash()
        assertNull(splash.supportFragmentManager.findFragmentByTag("privacy_dialog"))
        assertLoginRouteStarted(splash)
    }
}
