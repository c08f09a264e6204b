/*
 * Drives the About, Feedback and debug screens under Robolectric and reads the results back from
 * views, shadows, the log and the Room database. Each test that needs a user signs one in through
 * TestUser first. Fragments are hosted by adding them to a bare FragmentActivity and draining the
 * main looper. Routed screens are followed by taking the Intent that the starting activity
 * recorded and building the target activity from it. Debug test records are counted with raw SQL
 * on AccountingDetail, and the Compose debug screen is searched through its semantics tree.
 */
package com.valdavo.koiaccounting.feature.about

import accounting.user.feature.PendingChangeManager
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.valdavo.koiaccounting.R
import com.valdavo.koiaccounting.TestUser
import com.valdavo.koiaccounting.data.room.KoiDatabase
import com.valdavo.koiaccounting.data.room.entity.AccountingDetail
import com.valdavo.koiaccounting.feature.book.BookManager
import com.valdavo.koiaccounting.feature.debug.DebugActivity
import com.valdavo.koiaccounting.feature.debug.DebugFragment
import com.valdavo.koiaccounting.feature.feedback.FeedbackFragment
import com.valdavo.koiaccounting.user.feature.privacy.PrivacyWebFragment
import com.valdavo.router.HFRouter
import com.valdavo.router.HostActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWebView
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.net.URLDecoder

/** "Mine" → About and Feedback (hosted directly; MainActivityTest follows Mine's rows to their routes), and koi://debug's screens. */
@RunWith(RobolectricTestRunner::class)
class AboutFeedbackDebugTest {

    /**
     * commitNow attaches the fragment synchronously, so requireView works on return; idling the
     * main looper afterwards runs whatever the fragment posted while starting, before any
     * assertion reads the view.
     */
    private fun <F : Fragment> host(fragment: F): F {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return fragment
    }

    /**
     * Counts the uid's rows whose remark matches the LIKE prefix pattern, so records the user made
     * with other remarks are never counted. count(*) always returns exactly one row, which is why
     * moveToFirst needs no check; use closes the cursor.
     */
    private fun testRecords(uid: String): Int = TestUser.io {
        KoiDatabase.getDatabase().openHelper.readableDatabase
            .query("select count(*) from AccountingDetail where uid = ? and remark like '测试%'", arrayOf(uid))
            .use { it.moveToFirst(); it.getInt(0) }
    }

    /**
     * For each of the two titles, finds the ClickableSpan covering it and clicks it, then follows
     * the started intent into a HostActivity and checks the page the WebView loaded. If a title is
     * missing, indexOf gives -1, and single throws unless exactly one span covers the range, so a
     * missing or doubled link fails.
     */
    @Test
    fun aboutShowsVersionAndChannelAndOpensTermsAndPrivacy() {
        val view = host(AboutFragment()).requireView()
        assertEquals("0.1.10", view.findViewById<TextView>(R.id.versionName).text.toString())
        assertEquals("Build 21 huawei", view.findViewById<TextView>(R.id.channel).text.toString())
        val protocol = view.findViewById<TextView>(R.id.protocol)
        val text = protocol.text as Spanned
        for ((title, page) in listOf("《用户协议》" to "terms", "《隐私政策》" to "privacy")) {
            val start = text.indexOf(title)
            text.getSpans(start, start + title.length, ClickableSpan::class.java).single().onClick(protocol)
            // nextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the intent started by its own click.
            val intent = shadowOf(protocol.context as FragmentActivity).nextStartedActivity
            assertEquals(PrivacyWebFragment::class.java.name, intent.getStringExtra(HostActivity.FRAGMENT_CLASS_NAME_TAG))
            val host = Robolectric.buildActivity(HostActivity::class.java, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            val web = host.findViewById<WebView>(R.id.web_view)
            assertEquals("https://www.ledger.example/about/$page.html", shadowOf(web).lastLoadedUrl)
        }
    }

    /** Keeps what WebView.postUrl was given (Robolectric's WebView shadow records loadUrl only); nothing is sent. */
    @Implements(WebView::class)
    class PostRecordingWebView : ShadowWebView() {
        /**
         * Both fields stay null until the screen calls postUrl; the test reads body with !!, so a
         * screen that never posts fails there.
         */
        var postedUrl: String? = null
        var body: ByteArray? = null

        @Implementation
        fun postUrl(url: String, postData: ByteArray) {
            postedUrl = url
            body = postData
        }
    }

    @Test
    @Config(shadows = [PostRecordingWebView::class])
    fun feedbackPostsTheUsersNicknameAvatarAndUidAsFormFields() {
        val uid = TestUser.signIn(defaults = false)
        // A nickname holding form syntax stays one field: the values are encoded.
        PendingChangeManager.getInstance().currentUser!!.nickname = "鲤鱼&openid=x"
        val web = host(FeedbackFragment()).requireView().findViewById<WebView>(R.id.web_view)
        val posted = Shadow.extract<PostRecordingWebView>(web)
        assertEquals("https://support.qq.com/product/YOUR_PRODUCT_ID", posted.postedUrl)
        // Because the values are URL-encoded, an & or = inside the nickname arrives as percent
        // escapes, and each pair splits into exactly a key and a value. A pair with no = would
        // make the (k, v) destructuring throw.
        val fields = String(posted.body!!).split("&").map { it.split("=") }.associate { (k, v) -> k to URLDecoder.decode(v, "UTF-8") }
        val user = PendingChangeManager.getInstance().currentUser!!
        // Comparing whole maps also checks that no field besides these three was posted. openid
        // must equal the signed-in uid, and avatar must equal the user's headimg as text.
        assertEquals(mapOf("nickname" to "鲤鱼&openid=x", "avatar" to user.headimg.toString(), "openid" to uid), fields)
    }

    /**
     * Flattens the semantics tree depth-first, each node before its children, so withText below
     * can search every node at once.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    /**
     * Searches the view tree depth-first and returns the first view that is a Compose RootForTest,
     * or null if there is none.
     */
    private fun composeRoot(view: View): RootForTest? = view as? RootForTest
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { composeRoot(group.getChildAt(it)) } }

    @Test
    fun debugCentreShowsTitleAndUidAndInitButtonCreatesTestRecords() {
        val uid = TestUser.signIn()
        val starter = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // HFRouter starts the route from the given activity, so that activity's shadow holds the
        // intent, which must name DebugActivity.
        HFRouter.build("koi://debug").navigation(starter)
        val route = shadowOf(starter).nextStartedActivity
        assertEquals(DebugActivity::class.java.name, route.component!!.className)
        val activity = Robolectric.buildActivity(DebugActivity::class.java, route).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val all = nodes(composeRoot(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode)
        // single throws unless exactly one node in the whole tree carries that text, so a
        // duplicated label fails too.
        fun withText(text: String) = all.single { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
        withText("调试中心")
        withText(" uid= $uid")
        // The node that holds the text may not carry the click action itself, so this walks up
        // through its parents to the first node with OnClick; first throws if no ancestor has one.
        val button = withText("初始化记账测试数据").let { generateSequence(it) { n -> n.parent }.first { n -> n.config.getOrNull(SemanticsActions.OnClick) != null } }
        // Starting from zero makes every test record counted later come from this click.
        assertEquals(0, testRecords(uid))
        button.config[SemanticsActions.OnClick].action!!.invoke()
        // initData makes one record today in each expense category of the current book.
        val bookId = BookManager.getInstance().getBookOrDefault(uid).bookId
        val expenseCategories = TestUser.io { KoiDatabase.getDatabase().accountingCategoryDao().getParentCategories(uid, bookId, "expense").size }
        // The records are written off the main thread, so this polls until the count equals the
        // number of expense parent categories in the user's book.
        TestUser.waitFor("a test record in each of the $expenseCategories expense categories") { testRecords(uid) == expenseCategories }
    }

    @Test
    fun debugBatchDataIsMadeAndDeletedButTheUsersOwnRecordsStay() {
        val uid = TestUser.signIn()
        val bookId = BookManager.getInstance().getBookOrDefault(uid).bookId
        val cid = TestUser.io { KoiDatabase.getDatabase().accountingCategoryDao().getParentCategories(uid, bookId, "expense").first().cid }
        // This record's remark falls outside the test pattern, so testRecords never counts it, and
        // the final query can show that it survived the batch delete.
        TestUser.io { KoiDatabase.getDatabase().accountingDetailDao().insert(AccountingDetail("own-1", uid, 5.0, remark = "午饭", cid = cid, bookId = bookId)) }
        val view = host(DebugFragment()).requireView()
        view.findViewById<View>(R.id.debug_batch_init).performClick()
        TestUser.waitFor("batch toast") { ShadowToast.getTextOfLatestToast() == "生成批量测试数据完成" }
        // The batch action makes exactly 90 records matching the test pattern for this user.
        assertEquals(90, testRecords(uid))
        view.findViewById<View>(R.id.debug_delete_batch).performClick()
        TestUser.waitFor("delete toast") { ShadowToast.getTextOfLatestToast() == "删除批量测试数据完成" }
        assertEquals(0, testRecords(uid))
        // Reads every remark the user still has, not just test ones; only the record inserted
        // above should be left.
        val left = TestUser.io {
            KoiDatabase.getDatabase().openHelper.readableDatabase.query("select remark from AccountingDetail where uid = ?", arrayOf(uid))
                .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
        }
        assertEquals(listOf("午饭"), left)
    }

    @Test
    fun debugEncryptGivesADifferentTextEachTimeAndDecryptReadsTheLastOneBack() {
        val view = host(DebugFragment()).requireView()
        // This decrypt runs before anything has been encrypted, and its log line is never checked;
        // the click only has to complete without failing.
        view.findViewById<View>(R.id.debug_decrypt).performClick()
        view.findViewById<View>(R.id.debug_encrypt).performClick()
        view.findViewById<View>(R.id.debug_encrypt).performClick()
        view.findViewById<View>(R.id.debug_decrypt).performClick()
        val logs = ShadowLog.getLogsForTag("koi/test").map { it.msg }
        // Takes the text after "result " from each encrypt line. Two clicks must give two
        // different texts, and the last decrypt must name the second text and log the decrypted
        // value.
        val encrypted = logs.filter { it.startsWith("encrypt") }.map { it.substringAfter("result ") }
        assertEquals(2, encrypted.toSet().size)
        assertEquals("decrypt encrypt ${encrypted[1]}  result 13000000000", logs.last())
    }
}
