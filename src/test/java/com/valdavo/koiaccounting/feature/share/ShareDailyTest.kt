/*
 * Opens the day-sharing screen, DailyExpendFragment inside HostActivity, in two ways: from a date
 * header on home, and from its route with no date given. Records are seeded through record().
 * open() builds the started HostActivity, drains the main looper and returns the activity together
 * with the fragment's view. The first test also checks the template choice, the PNG saved to
 * MediaStore, and that sharing fails quietly when no app answers. Native graphics mode lets the
 * saved picture be decoded and measured.
 */
package com.valdavo.koiaccounting.feature.share

import accounting.repo.AccountDetailRepo
import android.content.ContentUris
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.common.formatDayOfMonth
import com.valdavo.koiaccounting.R
import com.valdavo.koiaccounting.TestUser
import com.valdavo.koiaccounting.data.model.AccountDetailDate
import com.valdavo.koiaccounting.data.room.entity.AccountingDetail
import com.valdavo.koiaccounting.data.room.views.AccountDetailView
import com.valdavo.koiaccounting.feature.book.BookManager
import com.valdavo.koiaccounting.feature.detail.AccountingDetailListView
import com.valdavo.koiaccounting.feature.main.MainActivity
import com.valdavo.router.HFRouter
import com.valdavo.router.HostActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.util.Calendar
import java.util.Date

/** Share a day (koi://share/daily), opened through its route in HostActivity, for a user on the replacement server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareDailyTest {
    /**
     * Set by each test's signIn before any record is made.
     */
    private lateinit var uid: String

    /**
     * Saves a record at 20:00 +08:00 on the given day in the current book, through
     * assignDetailIds. cid defaults to e_meal and remark to none.
     */
    private fun record(id: String, amount: Double, day: String, cid: String = "e_meal", remark: String? = null) {
        TestUser.io { AccountDetailRepo().assignDetailIds(AccountingDetail(id, uid, amount, day + "T20:00:00+08:00", remark, cid, BookManager.getInstance().getCurrentBookId(), "", "")) }
    }

    private fun open(route: Intent): Pair<FragmentActivity, View> {
        val activity = Robolectric.buildActivity(HostActivity::class.java, route).setup().get()
        // Drains the main looper so that work posted while the fragment starts has run before its
        // view is read.
        shadowOf(Looper.getMainLooper()).idle()
        // Throws if the root fragment is not a DailyExpendFragment.
        return activity to (activity.supportFragmentManager.findFragmentByTag(HostActivity.ROOT_FRAGMENT_TAG) as DailyExpendFragment).requireView()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Each row of the list as a pair of its title text and amount text.
     */
    private fun LinearLayout.rows() = (0 until childCount).map { getChildAt(it).text(R.id.tv_title) to getChildAt(it).text(R.id.tv_amount) }

    @Test
    fun dayHeaderSharesTopThreeAndTotalInTheChosenTemplateSavesToGalleryAndSharesWithoutWeChat() {
        uid = TestUser.signIn()
        record("d1", 30.0, "2024-05-06", remark = "午饭")
        record("d2", 100.0, "2024-05-06", cid = "i_salary")
        record("d3", 20.0, "2024-05-06")
        record("d4", 8.0, "2024-05-06")
        record("d5", 2.0, "2024-05-06")
        record("d6", 50.0, "2024-05-07")
        // Home moved back to May 2024; a tap on the day header above the record opens koi://share/daily with its date.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val now = Calendar.getInstance()
        // Taps previous once for each month between now and May 2024. Calendar.MONTH counts from
        // 0, so in March 2026 this is (2026 − 2024) × 12 + 2 − 4 = 22 taps.
        repeat((now.get(Calendar.YEAR) - 2024) * 12 + now.get(Calendar.MONTH) - Calendar.MAY) { main.findViewById<View>(R.id.btn_previous).performClick() }
        val home = main.findViewById<AccountingDetailListView>(R.id.card_account_detail)
        TestUser.waitFor("May 2024 on home") { home.mAdapter.items.orEmpty().any { it is AccountDetailView && it.recordId == "d1" } }
        val groups = home.mAdapter.items!!
        // The last date header before d1's row is the header for d1's day, May 6.
        val header = groups.subList(0, groups.indexOfFirst { it is AccountDetailView && it.recordId == "d1" }).filterIsInstance<AccountDetailDate>().last()
        // Clicking the header's item view starts the share screen for that date.
        home.findViewHolderForAdapterPosition(groups.indexOf(header))!!.itemView.performClick()
        val (activity, view) = open(shadowOf(main).nextStartedActivity)

        val list = view.findViewById<LinearLayout>(R.id.list_container)
        // Only May 6 counts, so d6 on May 7 is left out, and five records become four rows.
        TestUser.waitFor("the day's rows") { list.childCount == 4 }
        // The three largest records get rows of their own: d1 is titled by its remark, while d3
        // has none and shows a different title. d4 and d5 fold into one remaining row, 8 + 2 = 10.
        // Expenses carry a minus sign and income a plus.
        assertEquals(listOf("午饭" to "-¥30", "工资" to "+¥100", "餐饮" to "-¥20", "其它" to "-¥10"), list.rows())
        // The total adds all five amounts without sign: 30 + 100 + 20 + 8 + 2 = 160.
        assertEquals("¥160", view.text(R.id.total_amount))
        assertEquals(listOf("06", "May", "2024", "Monday"), listOf(R.id.lunar_text, R.id.weekday_text, R.id.date_text, R.id.year_month_text).map { view.text(it) })

        // Three templates, the first chosen; a tap chooses another one alone.
        val templates = view.findViewById<RecyclerView>(R.id.template_list)
        // Each template item's first child carries the selected state.
        fun chosen() = (0 until templates.childCount).map { ((templates.getChildAt(it) as ViewGroup).getChildAt(0)).isSelected }
        assertEquals(listOf(true, false, false), chosen())
        templates.getChildAt(2).performClick()
        // Drains the main looper before the selection is read again.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(false, false, true), chosen())

        // Save: a PNG of the share view lands in MediaStore's images.
        val resolver = shadowOf(activity.contentResolver)
        var written = false
        // Collects the bytes written for the image. close() is overridden only to raise the flag
        // that tells the test the writer has finished.
        val png = object : ByteArrayOutputStream() { override fun close() { written = true } }
        // The first insert of this run: the resolver answers with row 1.
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), png)
        view.findViewById<View>(R.id.save_button).performClick()
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast())
        // The stream may be closed after the toast appears, so the test waits for the flag.
        TestUser.waitFor("the picture is written") { written }
        // The latest insert is the image row; it targets the images table with a PNG MIME type.
        val saved = resolver.insertStatements.last()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.uri)
        assertEquals("image/png", saved.contentValues.getAsString(MediaStore.Images.Media.MIME_TYPE))
        val share = view.findViewById<View>(R.id.daily_expend_share_view)
        val picture = BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size())
        // The decoded PNG has the share view's laid-out width and height, so the picture is a
        // rendering of that view.
        assertEquals(share.width to share.height, picture.width to picture.height)

        // Share: no app on this device answers WeChat's screen, so the SDK's send fails and the screen stays as it is.
        shadowOf(activity.application).checkActivities(true)
        view.findViewById<View>(R.id.share_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Nothing was started and the screen stays open, while the SDK's log records the failed
        // send.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(activity.isFinishing)
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.MMessageAct").any { it.msg.startsWith("send fail") })
    }

    @Test
    fun threeRecordsShowNoOtherRowAndNoDateMeansToday() {
        uid = TestUser.signIn()
        // Today's date in the yyyy-MM-dd form that record() expects.
        val today = java.text.SimpleDateFormat("yyyy-MM-dd").format(Date())
        // Three records of 1, 2 and 3 for today, with ids t0 to t2.
        listOf(1.0, 2.0, 3.0).forEachIndexed { i, amount -> record("t$i", amount, today) }
        val starter = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The route carries no date, so the screen is expected to use today.
        HFRouter.build("koi://share/daily").navigation(starter)
        val (_, view) = open(shadowOf(starter).nextStartedActivity)
        val list = view.findViewById<LinearLayout>(R.id.list_container)
        TestUser.waitFor("today's rows") { list.childCount == 3 }
        // Three records fit within the top rows, so no remaining row is added.
        assertFalse(list.rows().any { it.first == "其它" })
        // The total is 1 + 2 + 3 = 6.
        assertEquals("¥6", view.text(R.id.total_amount))
        // lunar_text is expected to hold today's day of month, as formatDayOfMonth writes it.
        assertEquals(Date().formatDayOfMonth(), view.text(R.id.lunar_text))
    }
}
