/*
 * Before each test a new user is signed in with the default book and categories, and a 120 e_meal
 * expense is saved on the first of the current month. openPage reaches the page through HFRouter
 * and HostActivity. The helpers look dialogs up by tag, type an amount on a dialog's keypad and
 * press done, read a TextView of the page, and pick an action from a row's menu. Writes land in
 * the background, so each step waits on the page's text or on the repository.
 */
package com.valdavo.koiaccounting.feature.budget

import accounting.repo.AccountDetailRepo
import accounting.repo.BudgetRepo
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.common.formatYearMonthPattern
import com.valdavo.koiaccounting.R
import com.valdavo.koiaccounting.TestUser
import com.valdavo.koiaccounting.TestUser.io
import com.valdavo.koiaccounting.data.room.entity.AccountingDetail
import com.valdavo.koiaccounting.feature.addaccounting.AddAccountingNumericKeypad
import com.valdavo.koiaccounting.feature.book.BookManager
import com.valdavo.router.HFRouter
import com.valdavo.router.HostActivity
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Date

/** The budget page (koi://budget) for a user signed in on the replacement server, with 120 spent this month. */
@RunWith(RobolectricTestRunner::class)
class BudgetPageTest {
    private lateinit var uid: String
    private lateinit var bookId: String

    /**
     * Moves the main looper clock forward 50 ms per round, so delayed tasks run too, for up to ten
     * seconds.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        // The message is built before assertTrue runs, so the latest toast and the overview's
        // amount and expense are read on every call, passing or not.
        assertTrue(what + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " total=" + io { BudgetRepo().getBudgetOverview(uid = uid, bid = bookId) }.let { "${it.amount}/${it.expenseAmount}" }, done())
    }

    @Before
    fun signInWithThisMonthsLunch() {
        uid = TestUser.signIn()
        bookId = BookManager.getInstance().getCurrentBookId()
        // Dated noon at +08:00 on the first of the current month, so this month's budget figures
        // include it.
        val day = Date().formatYearMonthPattern() + "-01T12:00:00+08:00"
        io { AccountDetailRepo().assignDetailIds(AccountingDetail("", uid, 120.0, day, null, "e_meal", bookId, "", "")) }
    }

    /** Opens koi://budget as home's budget card (HFRouter) opens it. */
    private fun openPage(route: String = "koi://budget"): BudgetManageFragment {
        val home = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        HFRouter.build(route).navigation(home)
        val page = Robolectric.buildActivity(HostActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return page.supportFragmentManager.findFragmentByTag(HostActivity.ROOT_FRAGMENT_TAG) as BudgetManageFragment
    }

    /**
     * Returns null when no dialog has that tag.
     */
    private fun BudgetManageFragment.dialog(tag: String) = childFragmentManager.findFragmentByTag(tag) as DialogFragment?

    private fun DialogFragment.type(keypadId: Int, keys: String) {
        // Presses the keys and then done. With an operator among the keys, the done key turns into
        // equals and the !! lookup fails, so keys must be a plain amount.
        val keypad = requireView().findViewById<AddAccountingNumericKeypad>(keypadId)
        keys.forEach { keypad.findItemByText(it.toString())!!.performClick() }
        keypad.findItemByText(AddAccountingNumericKeypad.KEY_DONE)!!.performClick()
    }

    private fun BudgetManageFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    private fun BudgetManageFragment.menu(row: View, pick: Int) {
        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // A row's click shows a menu dialog; last() takes the newest, since earlier menus can
        // still be in the list.
        childFragmentManager.fragments.filterIsInstance<BudgetEditMenuSelectDialog>().last().requireView().findViewById<View>(pick).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun setBudgetLinkSetsTheTotalWithTheKeypadThenOverrunAndZeroRemovesIt() {
        // The set_budget=1 query makes the page open the total dialog by itself, as the wait below
        // expects.
        val page = openPage("koi://budget?set_budget=1")
        waitFor("the total dialog opens by itself") { page.dialog("budget_add") != null }
        page.dialog("budget_add")!!.type(R.id.numeric_keypad, "1000")
        // A 1000 budget minus the 120 spent leaves 880.
        waitFor("the card shows the remaining budget") { page.text(R.id.ou_budget_remaining_amount_tv).contains("880") }
        assertEquals("剩余预算", page.text(R.id.ou_budget_status_label_tv))
        assertTrue(page.text(R.id.ou_budget_expense_amount_tv).contains("120"))
        // The total is shown with a thousands separator.
        assertTrue(page.text(R.id.ou_budget_total_amount_tv).contains("1,000"))
        assertEquals(1000.0, io { BudgetManager.getInstance().getBudget(bookId).first() }.amount, 0.0)

        // Edit the total through the card's menu: 100 is overrun by 20.
        page.menu(page.requireView().findViewById(R.id.ou_overview_budget_edit_btn), R.id.action_edit_budget)
        // The total's edit dialog lives on the activity's fragment manager, not the page's. When
        // it is opened again under the same tag, the second lookup takes the last added one with
        // that tag.
        val edit = page.requireActivity().supportFragmentManager.findFragmentByTag("edit_budget") as DialogFragment
        edit.type(R.id.numeric_keypad, "100")
        waitFor("the card shows the overrun") { page.text(R.id.ou_budget_status_label_tv) == "已超支" }
        assertTrue(page.text(R.id.ou_budget_remaining_amount_tv).contains("20"))

        // 0 removes it.
        page.menu(page.requireView().findViewById(R.id.ou_overview_budget_edit_btn), R.id.action_edit_budget)
        (page.requireActivity().supportFragmentManager.fragments.last { it.tag == "edit_budget" && it.isAdded } as DialogFragment)
            .type(R.id.numeric_keypad, "0")
        // A total of 0 leaves the overview with no budget.
        waitFor("the total is gone") { io { BudgetRepo().getBudgetOverview(uid = uid, bid = bookId) }.budget == null }
    }

    @Test
    fun categoryBudgetRaisesTheTotalIsEditedUnchangedRemovedAndAllAreCleared() {
        // A deleted record of the month no longer counts against the category's budget.
        val day = Date().formatYearMonthPattern() + "-02T12:00:00+08:00"
        // deleteDetail takes what assignDetailIds returns for the new 50 record.
        io { AccountDetailRepo().run { deleteDetail(assignDetailIds(AccountingDetail("", uid, 50.0, day, null, "e_meal", bookId, "", ""))) } }
        val page = openPage()
        // The category dialog is built by hand, with the category's id and name in its arguments,
        // and shown on the page's child fragment manager.
        val amountDialog = BudgetEditCategoryAmountDialog().apply {
            arguments = Bundle().apply { putString("categoryId", "e_meal"); putString("categoryName", "餐饮") }
        }
        amountDialog.show(page.childFragmentManager, "edit_budget")
        shadowOf(Looper.getMainLooper()).idle()
        // This dialog's keypad id is keypad, not numeric_keypad as in the total dialog.
        amountDialog.type(R.id.keypad, "300")
        val rows = page.requireView().findViewById<RecyclerView>(R.id.categoryBudgetListView)
        waitFor("the category row appears") { rows.adapter!!.itemCount == 1 && rows.getChildAt(0) != null }
        val row = rows.getChildAt(0)
        // 300 minus 120 leaves 180; counting the deleted 50 would have made it 130.
        assertTrue(row.findViewById<TextView>(R.id.remainingAmount).text.contains("180"))
        // 120 spent of 300 is 40.0%.
        assertEquals("40.0%", row.findViewById<TextView>(R.id.budgetPercent).text.toString())
        // With no total set, the total shown rises to the sum of the category budgets, 300.
        waitFor("the total rose to the category budgets") { page.text(R.id.ou_budget_total_amount_tv).contains("300") }

        // Editing opens with the amount and saves it unchanged.
        page.menu(row, R.id.action_edit_budget)
        val edit = page.childFragmentManager.findFragmentByTag("edit_budget") as BudgetEditCategoryAmountDialog
        // The dialog opens with the current amount to two decimals.
        assertEquals("300.00", edit.requireView().findViewById<TextView>(R.id.amount).text.toString())
        edit.requireView().findViewById<AddAccountingNumericKeypad>(R.id.keypad)
            .findItemByText(AddAccountingNumericKeypad.KEY_DONE)!!.performClick()
        // Pressing done without typing saves 300 again and closes the dialog.
        waitFor("the unchanged edit is saved and closes") { !edit.isAdded }

        // The row is looked up again rather than reusing the earlier view.
        page.menu(rows.getChildAt(0), R.id.action_remove_category)
        waitFor("the category budget is removed") { rows.adapter!!.itemCount == 0 }

        page.requireView().findViewById<View>(R.id.clearBudgetView).performClick()
        // Clearing leaves the overview with no total.
        waitFor("all budgets are cleared") { io { BudgetRepo().getBudgetOverview(uid = uid, bid = bookId) }.budget == null }
    }
}
