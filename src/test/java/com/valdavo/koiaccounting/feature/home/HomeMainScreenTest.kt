/*
 * Drives the home feature for a newly signed-in user without opening MainActivity. One test builds
 * MainViewModel and waits for the EventBus SyncEvent that its refresh posts. Another seeds three
 * March 2026 records and checks the rows HomeViewModel produces once they are fed into
 * AccountingDetailListView. The third exercises OverviewAreaAccountView on its own. Each test that
 * needs data creates the default book itself, because sign-in here asks for no defaults.
 */
package com.valdavo.koiaccounting.feature.home

import accounting.repo.AccountCategoryRepo
import accounting.repo.AccountDetailRepo
import accounting.repo.AccountingBookRepo
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.valdavo.koiaccounting.App
import com.valdavo.koiaccounting.R
import com.valdavo.koiaccounting.TestUser
import com.valdavo.koiaccounting.TestUser.io
import com.valdavo.koiaccounting.data.model.AccountDetailDate
import com.valdavo.koiaccounting.data.model.BudgetOverviewAreaData
import com.valdavo.koiaccounting.data.model.OverviewAreaAccountData
import com.valdavo.koiaccounting.data.model.OverviewAreaContainerData
import com.valdavo.koiaccounting.data.room.entity.AccountingDetail
import com.valdavo.koiaccounting.data.room.views.AccountDetailView
import com.valdavo.koiaccounting.feature.book.BookManager
import com.valdavo.koiaccounting.feature.detail.AccountingDetailListView
import com.valdavo.koiaccounting.feature.main.MainViewModel
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import event.SyncEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Main screen and home, through the view models and views MainActivity and HomeFragment join, for a
 * user signed in on the replacement server (stubs/koiserver).
 */
@RunWith(RobolectricTestRunner::class)
class HomeMainScreenTest {
    /**
     * Set fresh before each test by signIn; every book and record below is created under this id.
     */
    private lateinit var uid: String

    @Before
    fun signIn() {
        // defaults = false leaves the account empty, which is why the data tests create the
        // default book first.
        uid = TestUser.signIn(defaults = false)
    }

    /**
     * EventBus subscriber that records the page of every SyncEvent. The list is copy-on-write so
     * the polling loop can read it while events are still being added.
     */
    class SyncPages {
        val pages = CopyOnWriteArrayList<String?>()

        @Subscribe
        fun onEvent(event: SyncEvent) {
            pages.add(event.page)
        }
    }

    @Test
    fun refreshSyncsWithTheServerThenTellsHomeToReload() {
        io { AccountingBookRepo().createDefaultBook(uid) }
        val received = SyncPages()
        EventBus.getDefault().register(received)
        try {
            // The call's result is not checked directly; the loop below waits for the SyncEvent it
            // leads to.
            MainViewModel(ApplicationProvider.getApplicationContext<App>()).refreshData()
            val deadline = System.currentTimeMillis() + 10_000
            // Polls for up to 10 s. Each pass drains the main looper so work posted to the main
            // thread runs, then sleeps 20 ms to let other threads move on.
            while ("home" !in received.pages && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            // The message prints every page received, so a failure shows what was posted in place
            // of home.
            assertTrue(received.pages.toString(), "home" in received.pages)
        } finally {
            // EventBus.getDefault() is shared across the process, so unregistering in finally
            // keeps this subscriber out of later tests, even when the assertion fails.
            EventBus.getDefault().unregister(received)
        }
    }

    @Test
    fun homeListsTheMonthByDayNewestFirstUnderTheOverviewAndBudgetCard() {
        io { AccountingBookRepo().createDefaultBook(uid) }
        val bookId = BookManager.getInstance().getCurrentBookId()
        io { AccountCategoryRepo().initDefaultCategories(uid, bookId) }
        val repo = AccountDetailRepo()
        // Builds a detail with an empty id at noon +08:00 on the given March 2026 day and saves it
        // through assignDetailIds. The same object is read later for its recordId.
        fun record(day: String, amount: Double, cid: String) = AccountingDetail(
            "", uid, amount, "2026-03-${day}T12:00:00+08:00", null, cid, bookId, "", ""
        ).also { io { repo.assignDetailIds(it) } }
        val lunch = record("10", 12.5, "e_meal")
        val salary = record("12", 100.0, "i_salary")
        val dinner = record("12", 30.0, "e_meal")

        // first() takes only the first list the flow emits for March 2026.
        val items = io { HomeViewModel(ApplicationProvider.getApplicationContext<App>()).getHomeListData("2026-03").first() }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val list = AccountingDetailListView(activity)
        list.setData(items)
        // The adapter items are the flattened rows: the overview, the budget card, then for each
        // day a date header followed by that day's records.
        val rows = list.mAdapter.items!!

        val overview = (rows[0] as OverviewAreaContainerData).accountData
        // Expense is lunch plus dinner, 12.5 + 30 = 42.5. The salary of 100 is the only income,
        // and the balance is 100 − 42.5 = 57.5.
        assertEquals(42.5, overview.expenseAmount, 0.0)
        assertEquals(100.0, overview.incomeAmount, 0.0)
        assertEquals(57.5, overview.balanceAmount, 0.0)
        assertTrue(rows[1] is BudgetOverviewAreaData)
        // Day 12 comes before day 10, and its header sums that day alone: 30 of expense and 100 of
        // income.
        val newest = rows[2] as AccountDetailDate
        assertEquals(30.0, newest.expenseAmount!!, 0.0)
        assertEquals(100.0, newest.incomeAmount!!, 0.0)
        // Salary and dinner share the same day and time, so their order is not fixed and only the
        // set of ids is compared.
        assertEquals(setOf(salary.recordId, dinner.recordId), rows.subList(3, 5).map { (it as AccountDetailView).recordId }.toSet())
        assertEquals(12.5, (rows[5] as AccountDetailDate).expenseAmount!!, 0.0)
        assertEquals(lunch.recordId, (rows[6] as AccountDetailView).recordId)
    }

    @Test
    fun overviewShowsMonthTotalsAndTapTogglesExpenseAndIncome() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Set before the view is inflated, so the inflated layout picks up AppTheme.
        activity.setTheme(R.style.AppTheme)
        val view = OverviewAreaAccountView(activity)
        // Expense is shown first: expense in the primary text, income in the secondary line, and
        // the balance below.
        view.setData(OverviewAreaAccountData(expenseAmount = 320.0, incomeAmount = 500.0, balanceAmount = 180.0))
        val title = view.findViewById<TextView>(R.id.amount_title)
        val primary = view.findViewById<TextView>(R.id.primary_amount)
        val secondary = view.findViewById<TextView>(R.id.secondary_amount)
        assertEquals("320.00", primary.text.toString())
        assertEquals("月收入：500.00", secondary.text.toString())
        assertEquals("月结余：180.00", view.findViewById<TextView>(R.id.balance_amount).text.toString())

        // Tapping the title switches to income: the title and primary show income, and the
        // secondary line names expense.
        title.performClick()
        assertEquals("月收入", title.text.toString())
        assertEquals("500.00", primary.text.toString())
        assertEquals("月支出：320.00", secondary.text.toString())

        // Tapping the primary amount toggles as well, here back to expense.
        primary.performClick()
        assertEquals("月支出", title.text.toString())
        assertEquals("320.00", primary.text.toString())

        // A reload while income is shown keeps the amounts under the title that names them.
        title.performClick()
        // New data replaces all three amounts without resetting the toggle. Income of 0.0 becomes
        // the primary 0.00, and the expense of 66 moves to the secondary line.
        view.setData(OverviewAreaAccountData(expenseAmount = 66.0, incomeAmount = 0.0, balanceAmount = -66.0))
        assertEquals(listOf("月收入", "0.00", "月支出：66.00"), listOf(title, primary, secondary).map { it.text.toString() })
    }
}
