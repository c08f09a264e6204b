/*
 * Drives the splash screen through its start paths: the privacy dialog's reject and agree buttons,
 * a start with consent already stored, and a start with a signed-in user that goes on to
 * MainActivity. The helpers build the splash activity and then read Robolectric's record of
 * started activities. nextStartedActivity takes the intent off that record, so each check consumes
 * it and a later call sees the next intent or null.
 */
package com.valdavo.koiaccounting

import android.os.Looper
import android.view.View
import accounting.init.feature.InitFlagStore
import accounting.repo.AccountCategoryRepo
import accounting.repo.AccountingBookRepo
import com.valdavo.koiaccounting.feature.book.BookManager
import com.valdavo.koiaccounting.data.model.OverviewAreaContainerData
import com.valdavo.koiaccounting.feature.detail.AccountingDetailListView
import com.valdavo.koiaccounting.feature.home.HomeFragment
import com.valdavo.koiaccounting.feature.main.MainActivity
import com.valdavo.koiaccounting.feature.privacy.PrivacyDialog
import com.valdavo.koiaccounting.feature.splash.SplashActivity
import com.valdavo.router.HostActivity
import login.LoginFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StartPathTest {

    /**
     * setup() carries the activity to resumed, and idling afterwards lets work it posted run
     * before the test looks at it.
     */
    private fun startSplash() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        .also { shadowOf(Looper.getMainLooper()).idle() }

    /**
     * The cast throws if no fragment is tagged privacy_dialog, so calling this also checks that
     * the dialog is shown.
     */
    private fun privacyDialog(splash: SplashActivity) =
        splash.supportFragmentManager.findFragmentByTag("privacy_dialog") as PrivacyDialog

    private fun assertLoginRouteStarted(splash: SplashActivity) {
        val intent = shadowOf(splash).nextStartedActivity
        assertEquals(HostActivity::class.java.name, intent.component!!.className)
        assertTrue(splash.isFinishing)
        // HostActivity is built from the very intent the splash started, so it gets whatever the
        // splash put in it; its root fragment must then be the login screen.
        val host = Robolectric.buildActivity(HostActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(host.supportFragmentManager.findFragmentByTag(HostActivity.ROOT_FRAGMENT_TAG) is LoginFragment)
    }

    @Test
    fun rejectingPrivacyClosesSplash() {
        val splash = startSplash()
        privacyDialog(splash).requireView().findViewById<View>(R.id.btn_cancel).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(splash.isFinishing)
        assertFalse(PrivacyDialog.isAgreed())
        // Null here means that rejecting started no other activity.
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun agreeingStoresConsentAndOpensLogin() {
        val splash = startSplash()
        // Before consent is given, the splash starts nothing.
        assertNull(shadowOf(splash).nextStartedActivity)
        privacyDialog(splash).requireView().findViewById<View>(R.id.btn_agree).performClick()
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

    @Test
    fun startWithAUserOpensMainWhichMakesTheFirstStartDataBehindALoadingDialogThenShowsAnEmptyMonth() {
        // Signed in without defaults, so creating the first-start data is left to MainActivity.
        val uid = TestUser.signIn(defaults = false)
        PrivacyDialog.accept()
        val splash = startSplash()
        // peekNextStartedActivity leaves the intent in place, so the next line can still take it
        // once the start has happened.
        TestUser.waitFor("main opened") { shadowOf(splash).peekNextStartedActivity() != null }
        val intent = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // The loading dialog is already the latest dialog right after setup().
        assertSame(main.loadingDialog!!, ShadowDialog.getLatestDialog())
        // The test takes the dialog's hiding as the end of the first-start work that the following
        // assertions check.
        TestUser.waitFor("default data made") { !main.loadingDialog!!.isShowing }
        assertTrue(TestUser.io { AccountingBookRepo().hasBook(uid) })
        assertTrue(TestUser.io { AccountCategoryRepo().getCategoriesByType(uid, BookManager.getInstance().getCurrentBookId(), "expense") }.isNotEmpty())
        assertFalse(InitFlagStore.needInit(uid))
        val home = main.supportFragmentManager.findFragmentByTag("home") as HomeFragment
        // A lambda, so each call reads the adapter's current items; orEmpty covers the time before
        // the first list arrives.
        val rows = { home.requireView().findViewById<AccountingDetailListView>(R.id.card_account_detail).mAdapter.items.orEmpty() }
        TestUser.waitFor("an empty month: the overview and the budget card") { rows().size == 2 }
        // The first row is the month overview, with nothing spent.
        assertEquals(0.0, (rows()[0] as OverviewAreaContainerData).accountData.expenseAmount, 0.0)
    }
}
