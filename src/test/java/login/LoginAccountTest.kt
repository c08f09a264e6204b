/*
 * Runs login and account flows through the real screens against the in-process server. Each screen
 * is a HostActivity built by Robolectric with a fragment class name extra; a screen that an action
 * starts is taken from the app's started-activity queue by follow() and built the same way. tap
 * and type idle the main looper after acting, and results that need the server are awaited with
 * waitFor, which polls for up to a minute and reports the last toast on timeout. Captcha codes
 * come from posting to the server's send endpoint directly. PendingChangeManager holds the
 * session: tests read it to check login state and call init to reload it as the next app start
 * would.
 */
package login

import accounting.user.feature.PendingChangeManager
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.phonelogin.BindPhoneFragment
import app.phonelogin.LoginPhoneFragment
import app.phonelogin.PhoneModifyFragment
import app.user.password.PasswordLoginFragment
import app.user.password.PasswordModifyFragment
import app.user.password.PasswordSetFragment
import com.umeng.socialize.UMShareAPI
import com.valdavo.koiaccounting.R
import com.valdavo.koiaccounting.feature.privacy.PrivacyDialog
import com.valdavo.koiaccounting.feature.splash.SplashActivity
import com.valdavo.koiaccounting.feature.user.UserProfileFragment
import com.valdavo.koiaccounting.feature.user.UserProfileItemView
import com.valdavo.router.HostActivity
import com.google.gson.JsonObject
import koiserver.KoiServer
import network.ServiceFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import com.valdavo.koiaccounting.feature.main.MainActivity
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.net.HttpURLConnection
import java.net.URL

/** Login and account jobs, tried through the real screens against the in-process replacement server. */
@RunWith(RobolectricTestRunner::class)
class LoginAccountTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Port 8321 is also the port removeAccountEndsSessionAndServerAccount uses to get the
        // server whose rows it inspects; init loads the session before any screen opens.
        KoiServer.startOnce(8321)
        PendingChangeManager.instance.init()
    }

    @After
    fun tearDown() {
        // Clears any WeChat profile a test installed, so the next test starts without one.
        UMShareAPI.installWeixinProfile(null)
    }

    @Test
    fun phoneLoginWithCaptcha() {
        val login = screen(LoginFragment::class.java)
        // The other-login dialog's phone button starts a new screen, which follow() builds.
        tap(login, R.id.btn_other_login)
        tap(dialog(login, "login_other"), R.id.btn_phone)
        val phoneScreen = follow()
        assertEquals(LoginPhoneFragment::class.java, root(phoneScreen).javaClass)

        tap(phoneScreen, R.id.login_with_captcha)
        // The empty-number toast appears right after the tap, without waiting on the server.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        type(phoneScreen, R.id.phone_edit_text, "138")
        // A partial number keeps the captcha login button disabled.
        assertFalse(phoneScreen.findViewById<View>(R.id.login_with_captcha).isEnabled)

        val phone = newPhone()
        type(phoneScreen, R.id.phone_edit_text, phone)
        tap(phoneScreen, R.id.login_with_captcha)
        // With the privacy box unchecked, the first tap shows a confirm dialog; agreeing checks
        // the box and the captcha request goes out.
        val privacy = phoneScreen.supportFragmentManager.findFragmentByTag("privacy_confirm") as DialogFragment
        tap(privacy.requireView(), R.id.btn_agree)
        assertTrue(phoneScreen.findViewById<CheckBox>(R.id.privacy_check_box).isChecked)
        waitFor("captcha sent") { phoneScreen.findViewById<View>(R.id.captcha_input_view).visibility == View.VISIBLE }
        assertTrue(phoneScreen.findViewById<TextView>(R.id.captcha_count_down).text.matches(Regex("\\d+")))

        type(phoneScreen, R.id.captcha_edit_text, "0000")
        tap(phoneScreen, R.id.login_with_captcha)
        waitFor("wrong code refused") { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        // A refused code leaves the session logged out.
        assertFalse(PendingChangeManager.instance.isLoggedIn())

        type(phoneScreen, R.id.captcha_edit_text, smsCode(phone))
        tap(phoneScreen, R.id.login_with_captcha)
        assertLoggedIn(phoneScreen)
        assertEquals(phone, PendingChangeManager.instance.getUser()?.phone)
    }

    @Test
    fun passwordSetLogoutLoginAndModify() {
        val phone = newPhone()
        loginByPhone(phone)
        val set = screen(PasswordSetFragment::class.java)
        type(set, R.id.password_edit_text, "koi123")
        type(set, R.id.password_confirm_edit_text, "koi124")
        // The mismatch toast is read straight after the tap, so it is decided on the device before
        // any request.
        tap(set, R.id.sure_button)
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast())
        type(set, R.id.password_confirm_edit_text, "koi123")
        tap(set, R.id.sure_button)
        waitFor("password set") { ShadowToast.getTextOfLatestToast() == "设置成功" }
        assertTrue(PendingChangeManager.instance.getUser()!!.hasPassword())

        logOutFromProfile()
        val login = screen(PasswordLoginFragment::class.java)
        type(login, R.id.phone_edit_text, phone)
        type(login, R.id.password_edit_text, "koi999")
        // Checking the box directly skips the privacy dialog.
        login.findViewById<CheckBox>(R.id.privacy_check_box).isChecked = true
        tap(login, R.id.sure_button)
        waitFor("wrong password refused") { ShadowToast.getTextOfLatestToast() == "手机号或密码错误" }
        type(login, R.id.password_edit_text, "koi123")
        tap(login, R.id.sure_button)
        assertLoggedIn(login)

        val modify = screen(PasswordModifyFragment::class.java)
        type(modify, R.id.old_password_edit_text, "koi000")
        type(modify, R.id.password_edit_text, "koi456")
        type(modify, R.id.password_confirm_edit_text, "koi456")
        tap(modify, R.id.sure_button)
        waitFor("old password refused") { ShadowToast.getTextOfLatestToast() == "原密码错误" }
        type(modify, R.id.old_password_edit_text, "koi123")
        tap(modify, R.id.sure_button)
        waitFor("password changed") { ShadowToast.getTextOfLatestToast() == "修改成功" }
        // The modify screen closes after a successful change.
        assertTrue(modify.isFinishing)
    }

    @Test
    fun trialLoginAndWechatButton() {
        loginTrial()
        assertTrue(PendingChangeManager.instance.getUser()!!.isTrialUser)
        logOutFromProfile()

        val login = screen(LoginFragment::class.java)
        login.findViewById<CheckBox>(R.id.privacy_check_box).isChecked = true
        // With no WeChat profile installed the tap only shows a toast, and the user stays logged
        // out on the login screen.
        tap(login, R.id.btn_wechat)
        assertEquals("微信登录", ShadowToast.getTextOfLatestToast())
        assertFalse(PendingChangeManager.instance.isLoggedIn())
        assertFalse(login.isFinishing)

        // The union id is built from newPhone's random digits, so each run logs in a WeChat user
        // the server has not seen.
        UMShareAPI.installWeixinProfile(mapOf("uid" to "union-" + newPhone(), "openid" to "open-1", "name" to "锦鲤"))
        tap(login, R.id.btn_wechat)
        assertLoggedIn(login)
        assertEquals("锦鲤", PendingChangeManager.instance.getUser()!!.nickName)
    }

    @Test
    fun bindThenChangePhone() {
        loginTrial()
        val first = newPhone()
        // A trial user with no phone bound is taken from the profile's phone row to the bind
        // screen.
        val bind = followFromProfile(R.id.phone)
        assertEquals(BindPhoneFragment::class.java, root(bind).javaClass)
        enterPhoneWithCode(bind, first)
        waitFor("bound") { ShadowToast.getTextOfLatestToast() == "绑定成功" }
        assertEquals(first, PendingChangeManager.instance.getUser()!!.phone)

        val profile = profile()
        tap(profile, R.id.phone)
        val confirm = dialog(profile, "phone_confirm")
        // The confirm shows the number with indexes 3 to 6 masked, for example 13912345678 becomes
        // 139****5678.
        assertEquals("当前绑定手机号码为: " + first.replaceRange(3..6, "****"), confirm.findViewById<TextView>(R.id.confirm_message).text)
        tap(confirm, R.id.confirm_ok)
        val modify = follow()
        assertEquals(PhoneModifyFragment::class.java, root(modify).javaClass)
        val second = newPhone()
        enterPhoneWithCode(modify, second)
        waitFor("changed") { PendingChangeManager.instance.getUser()!!.phone == second }
        assertTrue(modify.isFinishing)
    }

    @Test
    fun profileEditsShowAfterReopening() {
        loginTrial()
        val profile = profile()
        tap(profile, R.id.nickname)
        answerDialog(R.id.et_nickname, "锦鲤")
        waitFor("nickname") { ShadowToast.getTextOfLatestToast() == "修改成功" }
        // Without the reset, the next waitFor would match the earlier "修改成功" toast before the new
        // edit finished.
        ShadowToast.reset()
        tap(profile, R.id.gender)
        // Picks the second item of the gender list, which the reopened profile shows as "女".
        shadowOf((ShadowDialog.getLatestDialog() as AlertDialog).listView).performItemClick(1)
        waitFor("gender") { ShadowToast.getTextOfLatestToast() == "修改成功" }
        ShadowToast.reset()
        tap(profile, R.id.age)
        answerDialog(R.id.et_age, "30")
        waitFor("age") { ShadowToast.getTextOfLatestToast() == "修改成功" }

        // A new profile screen, so the values are read from the refreshed user and not from the
        // old views.
        val reopened = profile()
        assertEquals("锦鲤", desc(reopened, R.id.nickname))
        assertEquals("女", desc(reopened, R.id.gender))
        assertEquals("30", desc(reopened, R.id.age))
    }

    @Test
    fun removeAccountEndsSessionAndServerAccount() {
        val phone = newPhone()
        loginByPhone(phone)
        val old = PendingChangeManager.instance.getUser()!!
        val server = KoiServer.startOnce(8321)
        // A detail row stored for this user on the server shows later whether the account's data
        // was removed.
        server.store(old.uid, "detail", JsonObject().apply { addProperty("record_id", "r_removed") })
        val remove = followFromProfile(R.id.remove_account)
        val url = shadowOf(remove.findViewById<WebView>(R.id.web_view)).lastLoadedUrl
        assertEquals(ServiceFactory.baseUrl + "about/remove_account.html", url)
        // The agreement page is fetched over HTTP from the server to confirm it is really served
        // there.
        assertTrue(URL(url).readText().contains("注销"))

        tap(remove, R.id.remove_account_button)
        // Without the agreement box checked the button only shows a toast.
        assertEquals("请阅读并同意《用户注销协议》", ShadowToast.getTextOfLatestToast())
        remove.findViewById<CheckBox>(R.id.privacy_check_box).isChecked = true
        tap(remove, R.id.remove_account_button)
        val confirm = dialog(remove, "remove_account").findViewById<TextView>(R.id.confirm_ok)
        assertEquals("确认注销", confirm.text)
        confirm.performClick()
        waitFor("logged out") { !PendingChangeManager.instance.isLoggedIn() }
        val next = shadowOf(app).nextStartedActivity
        assertEquals(LoginFragment::class.java.name, next.getStringExtra(HostActivity.FRAGMENT_CLASS_NAME_TAG))
        // After removal the login screen opens alone in a new task, as on logout.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, next.flags)

        // The old token is refused with the server's token error code in the reply body.
        assertTrue(post("user/info", "", old.accessToken).contains("\"code\":${KoiServer.TOKEN_ERROR}"))
        loginByPhone(phone)
        val uid = PendingChangeManager.instance.getUid()
        // The same phone number logs in as a new user, and neither the old nor the new user has
        // detail rows on the server.
        assertFalse(uid == old.uid)
        assertTrue(server.rows(old.uid, "detail").isEmpty() && server.rows(uid, "detail").isEmpty())
    }

    @Test
    fun privacyAndTermsOpenFromLoginScreen() {
        val login = screen(LoginFragment::class.java)
        val line = login.findViewById<TextView>(R.id.privacy_text)
        val links = (line.text as Spanned).getSpans(0, line.text.length, ClickableSpan::class.java)
        // Spans are in text order: the first opens the terms page and the second the privacy page.
        links[0].onClick(line)
        assertTrue(lastUrl(follow()).endsWith("/terms.html"))
        links[1].onClick(line)
        assertTrue(lastUrl(follow()).endsWith("/privacy.html"))
    }

    // helpers

    private fun loginByPhone(phone: String) {
        val login = screen(LoginPhoneFragment::class.java)
        type(login, R.id.phone_edit_text, phone)
        // Checking the box directly skips the privacy confirm dialog.
        login.findViewById<CheckBox>(R.id.privacy_check_box).isChecked = true
        tap(login, R.id.login_with_captcha)
        waitFor("captcha sent") { login.findViewById<View>(R.id.captcha_input_view).visibility == View.VISIBLE }
        type(login, R.id.captcha_edit_text, smsCode(phone))
        tap(login, R.id.login_with_captcha)
        assertLoggedIn(login)
    }

    private fun loginTrial() {
        val login = screen(LoginFragment::class.java)
        tap(login, R.id.btn_other_login)
        tap(dialog(login, "login_other"), R.id.btn_trial)
        assertLoggedIn(login)
    }

    /** The session holds the user (also after the next start reloads it) and the login screen closes. */
    private fun assertLoggedIn(screen: HostActivity) {
        waitFor("logged in") { PendingChangeManager.instance.isLoggedIn() }
        // init reloads the saved session, so the checks that follow also hold after a restart.
        PendingChangeManager.instance.init()
        assertTrue(PendingChangeManager.instance.isLoggedIn())
        assertTrue(screen.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // Each nextStartedActivity call removes one intent; draining the queue keeps a later
        // follow() from picking up a stale screen.
        while (shadowOf(app).nextStartedActivity != null) Unit
    }

    /** Log out on the profile: the login screen opens alone in a new task, and the next start goes to login. */
    private fun logOutFromProfile() {
        tap(profile(), R.id.log_out)
        waitFor("logged out") { !PendingChangeManager.instance.isLoggedIn() }
        val next = shadowOf(app).nextStartedActivity
        assertEquals(LoginFragment::class.java.name, next.getStringExtra(HostActivity.FRAGMENT_CLASS_NAME_TAG))
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, next.flags)

        // Reloading the session and building SplashActivity simulate the next app start.
        PendingChangeManager.instance.init()
        PrivacyDialog.accept()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Advances the looper clock by one second so the splash's delayed work runs and starts its
        // next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(LoginFragment::class.java.name, shadowOf(app).nextStartedActivity.getStringExtra(HostActivity.FRAGMENT_CLASS_NAME_TAG))
    }

    private fun followFromProfile(row: Int): HostActivity {
        tap(profile(), row)
        return follow()
    }

    private fun enterPhoneWithCode(activity: HostActivity, phone: String) {
        // Until the number is whole the send button is blank and ignores taps.
        type(activity, R.id.phone_edit_text, phone.take(5))
        tap(activity, R.id.captcha_count_down)
        // The send button stays blank while the number is incomplete.
        assertEquals("", activity.findViewById<TextView>(R.id.captcha_count_down).text.toString())
        type(activity, R.id.phone_edit_text, phone)
        tap(activity, R.id.captcha_count_down)
        // A numeric countdown means the send was accepted.
        waitFor("countdown") { activity.findViewById<TextView>(R.id.captcha_count_down).text.matches(Regex("\\d+")) }
        // The app's own send has reached the server before the phone's code is read.
        waitFor("captcha sent") { ShadowDialog.getLatestDialog()?.isShowing == false }
        type(activity, R.id.captcha_edit_text, smsCode(phone))
        tap(activity, R.id.sure_button)
    }

    private fun answerDialog(field: Int, text: String) {
        // Works on the most recent AlertDialog, so it must be called right after the tap that
        // opens it.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(field)!!.setText(text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun desc(activity: HostActivity, row: Int): String =
        activity.findViewById<UserProfileItemView>(row).desc.text.toString()

    private fun lastUrl(activity: HostActivity): String =
        shadowOf(activity.findViewById<WebView>(R.id.web_view)).lastLoadedUrl

    /** The profile screen, once the user refresh it starts as it opens has come back. */
    private fun profile(): HostActivity {
        val before = PendingChangeManager.instance.getUser()
        val profile = screen(UserProfileFragment::class.java)
        // Compared by identity: the wait ends once the session holds a new user object, not merely
        // an equal one.
        waitFor("profile refreshed") { PendingChangeManager.instance.getUser() !== before }
        return profile
    }

    private fun screen(fragment: Class<out Fragment>): HostActivity =
        host(Intent(app, HostActivity::class.java).putExtra(HostActivity.FRAGMENT_CLASS_NAME_TAG, fragment.name))

    private fun host(intent: Intent): HostActivity {
        // setup runs the activity through to resumed; idling then runs what its fragment posted.
        val activity = Robolectric.buildActivity(HostActivity::class.java, intent).setup().get()
        idle()
        return activity
    }

    /** Opens the screen the last action started. */
    private fun follow(): HostActivity {
        // Takes the next started intent off the queue; none fails the test with a message.
        val intent = shadowOf(app).nextStartedActivity
        assertNotNull("no screen started", intent)
        return host(intent)
    }

    private fun root(activity: HostActivity): Fragment =
        activity.supportFragmentManager.findFragmentByTag(HostActivity.ROOT_FRAGMENT_TAG)!!

    /**
     * Dialogs are child fragments of the screen's root fragment, found by their tag.
     */
    private fun dialog(activity: HostActivity, tag: String): View =
        (root(activity).childFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()

    private fun tap(activity: HostActivity, id: Int) = tap(activity.window.decorView, id)

    private fun tap(parent: View, id: Int) {
        val view = parent.findViewById<View>(id)
        // Fails the test if the view is disabled, so a test never taps something a user could not.
        assertTrue("tapped a disabled view", view.isEnabled)
        view.performClick()
        idle()
    }

    private fun type(activity: HostActivity, id: Int, text: String) {
        activity.findViewById<EditText>(id).setText(text)
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(what: String, condition: () -> Boolean) {
        // Polls every 10 ms for up to 60 000 ms, idling the main looper before each check so
        // posted callbacks run.
        val end = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < end) {
            idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("timed out waiting: $what (last toast: ${ShadowToast.getTextOfLatestToast()})")
    }

    /**
     * The tail runs from 10 000 000 to 99 999 998, always eight digits, so every number is 11
     * digits starting with 139.
     */
    private fun newPhone() = "139" + (10_000_000 + (Math.random() * 89_999_999).toLong())

    /** The text message the phone receives: a fresh code the server sends for this number. */
    private fun smsCode(phone: String): String =
        Regex("\"captcha\":\"(\\d+)\"").find(post("user/captcha/send", "phone=$phone"))!!.groupValues[1]

    /** A form POST to the server, as another client would send it; answers the reply's body. */
    private fun post(path: String, form: String, token: String? = null): String {
        val connection = URL(ServiceFactory.baseUrl + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        // A bearer header is sent only when a token is given.
        token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
        connection.outputStream.use { it.write(form.toByteArray()) }
        // The reply body is returned as text; callers look for fields or codes in it.
        return connection.inputStream.bufferedReader().readText()
    }
}
