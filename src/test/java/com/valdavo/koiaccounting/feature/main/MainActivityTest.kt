/*
 * Runs MainActivity for a signed-in user with default data and drives it by taps, following each
 * screen those taps open. It covers tabs, the add sheet, the record detail and its delete
 * confirmation, the budget card, the avatar's mine screen, sync, month paging and book management.
 * Screens started as HostActivity are caught through Robolectric's next started intent and then
 * built from it. Dialogs are found by fragment tag, either in the activity's manager or in home's
 * child manager. Most steps wait with TestUser.waitFor, because loads and saves finish after the
 * tap returns.
 */
package com.valdavo.koiaccounting.feature.main

import accounting.repo.AccountDetailRepo
import accounting.repo.AccountingBookRepo
import accounting.user.feature.PendingChangeManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.common.formatIsoDateTime
import com.valdavo.koiaccounting.R
import com.valdavo.koiaccounting.TestUser
import com.valdavo.koiaccounting.data.model.OverviewAreaContainerData
import com.valdavo.koiaccounting.data.room.entity.AccountingDetail
import com.valdavo.koiaccounting.data.room.views.AccountDetailView
import com.valdavo.koiaccounting.feature.about.AboutFragment
import com.valdavo.koiaccounting.feature.addaccounting.AddAccountingFragment
import com.valdavo.koiaccounting.feature.addaccounting.AddAccountingNumericKeypad
import com.valdavo.koiaccounting.feature.book.BookItemViewHolder
import com.valdavo.koiaccounting.feature.book.BookManageFragment
import com.valdavo.koiaccounting.feature.book.BookManager
import com.valdavo.koi.base.ui.base.KoiBaseConfirmDialog
import com.valdavo.koiaccounting.feature.budget.BudgetManageFragment
import com.valdavo.koiaccounting.feature.budget.BudgetOverviewAreaView2
import com.valdavo.koiaccounting.feature.category.CategoryGridItemView
import com.valdavo.koiaccounting.feature.chart.ChartFragment
import com.valdavo.koiaccounting.feature.detail.AccountingDetailCardView
import com.valdavo.koiaccounting.feature.detail.AccountingDetailDeleteConfirmDialog
import com.valdavo.koiaccounting.feature.detail.AccountingDetailDialog
import com.valdavo.koiaccounting.feature.detail.AccountingDetailListView
import com.valdavo.koiaccounting.feature.feedback.FeedbackFragment
import com.valdavo.koiaccounting.feature.home.HomeFragment
import com.valdavo.koiaccounting.feature.mine.MineFragment
import com.valdavo.koiaccounting.feature.tag.TagManagerFragment
import com.valdavo.koiaccounting.feature.user.UserProfileFragment
import com.valdavo.router.HostActivity
import java.util.Calendar
import java.util.Date
import koiserver.KoiServer
import login.LoginFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import util.GsonProvider

/** The main screen as the start path opens it (koi://main), for a signed-in user with the default data. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Built and set up fresh before each test, after sign-in, so the activity loads for that user.
     */
    private lateinit var main: ActivityController<MainActivity>

    @Before
    fun start() {
        TestUser.signIn()
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /**
     * Looks tabs and sheets up by fragment tag in the activity's manager; returns null when the
     * fragment is not added.
     */
    private fun tab(tag: String): Fragment? = main.get().supportFragmentManager.findFragmentByTag(tag)

    /**
     * Casts without checking, so it throws if the home tab is missing.
     */
    private fun home() = tab("home") as HomeFragment

    /**
     * Collects this view and every descendant of the given type, depth-first, with each parent
     * before its children.
     */
    private fun <T : View> View.all(type: Class<T>): List<T> =
        (if (type.isInstance(this)) listOf(type.cast(this)!!) else emptyList()) +
            ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all(type) } } ?: emptyList())

    /**
     * Rows of home's detail list. orEmpty turns a list that is not yet set into an empty one, so
     * waits can poll before the first load.
     */
    private fun homeRows() = home().requireView().findViewById<AccountingDetailListView>(R.id.card_account_detail).mAdapter.items.orEmpty()

    /**
     * Only the record rows, without the overview, budget card or date headers.
     */
    private fun homeRecords() = homeRows().filterIsInstance<AccountDetailView>()

    /**
     * Finds the id anywhere in the activity's hierarchy and clicks it.
     */
    private fun tap(id: Int) = main.get().findViewById<View>(id).performClick()

    /** Home's book button: koi://book/manage in the HostActivity it starts. */
    private fun openBookManage(): HostActivity {
        tap(R.id.btn_book_name)
        // nextStartedActivity pops the intent the tap queued; building HostActivity from it sets
        // up the routed screen.
        return Robolectric.buildActivity(HostActivity::class.java, shadowOf(main.get().application).nextStartedActivity).setup().get()
    }

    /** The "+" sheet: the first expense category, [keys] on the keypad. */
    private fun addRecord(keys: String) {
        tap(R.id.add_tab)
        // Waits until the sheet's category grid has items, since categories load after the sheet
        // is shown.
        TestUser.waitFor("add sheet") { (tab("add_dialog") as? AddAccountingFragment)?.view?.all(CategoryGridItemView::class.java)?.isNotEmpty() == true }
        val sheet = tab("add_dialog")!!.requireView()
        // An expense category is selected before the amount is typed.
        sheet.all(CategoryGridItemView::class.java).first { it.getData()?.type == "expense" }.performClick()
        val keypad = sheet.findViewById<AddAccountingNumericKeypad>(R.id.numeric_keypad)
        // The regex keeps "完成" as one key and splits everything else into single characters, so
        // "12完成" presses 1, 2 and then that key.
        Regex("完成|.").findAll(keys).forEach { keypad.findItemByText(it.value)!!.performClick() }
    }

    @Test
    fun tabsSwitchBetweenHomeAndChartAndTheChosenTabSurvivesRecreation() {
        // Home is the tab shown first.
        assertTrue(home().isResumed)
        tap(R.id.chart_tab)
        TestUser.waitFor("chart shown") { (tab("chart") as? ChartFragment)?.isResumed == true }
        // Switching tabs detaches the hidden fragment instead of removing it, so home can still be
        // found by its tag.
        assertTrue(home().isDetached)

        // After recreate, the chart tab is resumed again, home is still detached and chart's
        // indicator is visible.
        main.recreate()
        TestUser.waitFor("chart kept") { tab("chart")?.isResumed == true }
        assertTrue(home().isDetached)
        assertEquals(View.VISIBLE, main.get().findViewById<View>(R.id.chart_indicator).visibility)
        tap(R.id.home_tab)
        TestUser.waitFor("home shown") { home().isResumed && tab("chart")!!.isDetached }
    }

    @Test
    fun plusOpensTheAddSheetAndTheSavedRecordShowsOnHome() {
        addRecord("12完成")
        TestUser.waitFor("record on home") { homeRecords().map { it.amount } == listOf(12.0) }
        // Saving closes the sheet, so its tag is gone from the fragment manager.
        assertTrue(tab("add_dialog") == null)
    }

    @Test
    fun tappingAHomeRecordOpensItsDetailWhoseEditOpensTheAddSheetWithIt() {
        addRecord("7完成")
        TestUser.waitFor("card on home") { home().requireView().all(AccountingDetailCardView::class.java).isNotEmpty() }
        // single() also checks that the new record is the only card.
        home().requireView().all(AccountingDetailCardView::class.java).single().performClick()
        // The detail dialog and the sheet it leads to are added to home's child manager, not the
        // activity's.
        val fm = home().childFragmentManager
        TestUser.waitFor("detail") { (fm.findFragmentByTag("detail_dialog") as? AccountingDetailDialog)?.view != null }
        val detail = fm.findFragmentByTag("detail_dialog")!!.requireView()
        assertEquals("7.00", detail.findViewById<TextView>(R.id.amount).text.toString())

        // On this dialog, cancelButton leads to the edit sheet, which opens filled with the
        // record's 7.00.
        detail.findViewById<View>(R.id.cancelButton).performClick()
        TestUser.waitFor("edit sheet") { (fm.findFragmentByTag("add_dialog") as? AddAccountingFragment)?.view != null }
        assertEquals("7.00", fm.findFragmentByTag("add_dialog")!!.requireView().findViewById<TextView>(R.id.accountAmountText).text.toString())
    }

    @Test
    fun deletingFromTheDetailRemovesTheRecordFromHomeAndTheTotalsDrop() {
        addRecord("5完成")
        TestUser.waitFor("card on home") { home().requireView().all(AccountingDetailCardView::class.java).isNotEmpty() }
        home().requireView().all(AccountingDetailCardView::class.java).single().performClick()
        val fm = home().childFragmentManager
        TestUser.waitFor("detail") { (fm.findFragmentByTag("detail_dialog") as? AccountingDetailDialog)?.view != null }
        // Delete asks first: the dialog tagged delete_confirm must be accepted before the record
        // is removed.
        fm.findFragmentByTag("detail_dialog")!!.requireView().findViewById<View>(R.id.deleteButton).performClick()
        TestUser.waitFor("confirm") { (fm.findFragmentByTag("delete_confirm") as? AccountingDetailDeleteConfirmDialog)?.view != null }
        fm.findFragmentByTag("delete_confirm")!!.requireView().findViewById<View>(R.id.confirmButton).performClick()
        TestUser.waitFor("record gone") { homeRecords().isEmpty() }
        // With its only record gone, the month overview's expense drops back to 0.
        assertEquals(0.0, (homeRows()[0] as OverviewAreaContainerData).accountData.expenseAmount, 0.0)
    }

    @Test
    fun homeBudgetCardSetsTheMonthsBudgetOnKoiBudgetAndShowsIt() {
        // Looked up again on each call, so every check reads the card view home holds at that
        // moment.
        fun card() = home().requireView().all(BudgetOverviewAreaView2::class.java).single()
        TestUser.waitFor("budget card") { home().requireView().all(BudgetOverviewAreaView2::class.java).isNotEmpty() }
        card().findViewById<View>(R.id.set_budget_layout).performClick()
        // The card starts a HostActivity whose root fragment is BudgetManageFragment.
        val intent = shadowOf(main.get()).nextStartedActivity
        val page = Robolectric.buildActivity(HostActivity::class.java, intent).setup().get()
            .supportFragmentManager.findFragmentByTag(HostActivity.ROOT_FRAGMENT_TAG) as BudgetManageFragment
        // The budget page opens its amount dialog on its own, under the tag budget_add.
        TestUser.waitFor("total dialog") { page.childFragmentManager.findFragmentByTag("budget_add")?.view != null }
        val keypad = page.childFragmentManager.findFragmentByTag("budget_add")!!.requireView().findViewById<AddAccountingNumericKeypad>(R.id.numeric_keypad)
        "500".forEach { keypad.findItemByText(it.toString())!!.performClick() }
        // After 5, 0 and 0 are typed, the done key is pressed through KEY_DONE.
        keypad.findItemByText(AddAccountingNumericKeypad.KEY_DONE)!!.performClick()
        TestUser.waitFor("card shows the budget") { card().findViewById<TextView>(R.id.budget_amount).text.contains("500") }
    }

    @Test
    fun avatarOpensMineWhoseRowsOpenTheirRoutesAndLoginWhenLoggedOut() {
        val app = main.get().application
        tap(R.id.user_avatar)
        val mine = Robolectric.buildActivity(HostActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The avatar leads to MineFragment as the root of a HostActivity.
        assertTrue(mine.supportFragmentManager.findFragmentByTag(HostActivity.ROOT_FRAGMENT_TAG) is MineFragment)
        for ((row, screen) in listOf(R.id.row_user_profile to UserProfileFragment::class.java, R.id.row_tag to TagManagerFragment::class.java,
                R.id.row_about to AboutFragment::class.java, R.id.row_feedback to FeedbackFragment::class.java)) {
            mine.findViewById<View>(row).performClick()
            // Each row starts a HostActivity whose FRAGMENT_CLASS_NAME_TAG extra names the
            // screen's class. nextStartedActivity pops the intent, so each pass reads the one from
            // its own tap.
            assertEquals(screen.name, shadowOf(app).nextStartedActivity.getStringExtra(HostActivity.FRAGMENT_CLASS_NAME_TAG))
        }

        PendingChangeManager.getInstance().logout()
        // Drains any started intents still queued, so the next read is the one from the avatar tap
        // after logout.
        while (shadowOf(app).nextStartedActivity != null) Unit
        tap(R.id.user_avatar)
        // Once logged out, the same avatar tap routes to LoginFragment instead.
        assertEquals(LoginFragment::class.java.name, shadowOf(app).nextStartedActivity.getStringExtra(HostActivity.FRAGMENT_CLASS_NAME_TAG))
    }

    @Test
    fun syncIconBringsAnotherDevicesRecordOntoHome() {
        // Waits for home's first load, so the later wait checks a list that has already been
        // filled once.
        TestUser.waitFor("first load") { homeRows().isNotEmpty() }
        val uid = PendingChangeManager.getInstance().getUid()
        // A record with a fixed id, dated now so it falls in the month home shows. It is written
        // straight to the server's store for this user, not to the local database.
        val other = AccountingDetail("r_other_device", uid, 9.0, Date().formatIsoDateTime(), null, "e_meal", BookManager.getInstance().getCurrentBookId())
        KoiServer.startOnce(0)!!.store(uid, "detail", GsonProvider.gson().toJsonTree(other).asJsonObject)
        // The sync icon pulls the record in; home then lists exactly that one record.
        tap(R.id.sync_icon)
        TestUser.waitFor("synced record on home") { homeRecords().map { it.recordId } == listOf("r_other_device") }
    }

    @Test
    fun previousAndNextMonthChangeTheMonthShown() {
        // One month back, pinned to day 15 so the date stays well inside the previous month.
        val lastMonth = Calendar.getInstance().apply { add(Calendar.MONTH, -1); set(Calendar.DAY_OF_MONTH, 15) }.time.formatIsoDateTime()
        val uid = PendingChangeManager.getInstance().getUid()
        TestUser.io { AccountDetailRepo().assignDetailIds(AccountingDetail("", uid, 4.0, lastMonth, null, "e_meal", BookManager.getInstance().getCurrentBookId(), "", "")) }
        // The current month still shows its overview rows but no records.
        TestUser.waitFor("this month, empty") { homeRows().isNotEmpty() && homeRecords().isEmpty() }
        tap(R.id.btn_previous)
        // Previous shows last month with its single 4.0 record; next returns to the empty current
        // month.
        TestUser.waitFor("last month's record") { homeRecords().map { it.amount } == listOf(4.0) }
        tap(R.id.btn_next)
        TestUser.waitFor("this month again") { homeRecords().isEmpty() }
    }

    @Test
    fun bookButtonOpensBookManagementAndTheBookTappedThereShowsOnHome() {
        val uid = PendingChangeManager.getInstance().getUid()
        // A second book alongside the default one, so getBooksExcludingDefault returns only this
        // book.
        TestUser.io { AccountingBookRepo().createBook("旅行", "#2488EB", "", uid) }
        val trip = TestUser.io { AccountingBookRepo().getBooksExcludingDefault(uid) }.single()
        // The 6.0 record belongs to the trip book, so home shows it only once that book is
        // current.
        TestUser.io { AccountDetailRepo().assignDetailIds(AccountingDetail("", uid, 6.0, Date().formatIsoDateTime(), null, "e_meal", trip.bookId, "", "")) }
        val manage = openBookManage()
        val books = manage.findViewById<RecyclerView>(R.id.recyclerView)
        // The two books are the default book and the trip book.
        TestUser.waitFor("both books listed") { books.adapter?.itemCount == 2 }
        // The list is measured and laid out by hand at 1080×1920 so that its view holders exist
        // for findViewHolderForAdapterPosition.
        books.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        // Position 1, the second row, is expected to be the trip book; tapping it makes that book
        // current for home.
        books.layout(0, 0, 1080, 1920)
        (books.findViewHolderForAdapterPosition(1) as BookItemViewHolder).getView().performClick()
        TestUser.waitFor("home shows the trip's record") { homeRecords().map { it.amount } == listOf(6.0) }

        // Deleting the current book on koi://book/manage brings home back to the default book.
        val fragment = openBookManage().supportFragmentManager.findFragmentByTag(HostActivity.ROOT_FRAGMENT_TAG) as BookManageFragment
        // confirmDeleteBook shows a confirm dialog whose onConfirm callback is then invoked
        // directly.
        fragment.confirmDeleteBook(trip)
        TestUser.waitFor("confirm shown") { fragment.childFragmentManager.findFragmentByTag("confirm_dialog") != null }
        (fragment.childFragmentManager.findFragmentByTag("confirm_dialog") as KoiBaseConfirmDialog).onConfirm.invoke()
        // The book button's only TextView holds the current book's name.
        val bookName = main.get().findViewById<View>(R.id.btn_book_name).all(TextView::class.java).single()
        // With the current book deleted, home shows the default book's name and none of the trip's
        // records.
        TestUser.waitFor("home shows the default book") { bookName.text == "默认账本" && homeRecords().isEmpty() }
    }
}
