/*
 * Drives AddAccountingFragment as a dialog sheet on a bare FragmentActivity that carries the app
 * theme, for a user signed in fresh before each test. It checks what AccountDetailRepo reads back
 * from the database. Input goes through the real category grid cells and the numeric keypad. After
 * each step, idle() pumps the main looper repeatedly with short sleeps, so coroutine results from
 * IO can land. The sheet's dismiss listener sets the dismissed flag, which tells a completed save
 * from a refused one.
 */
package com.valdavo.koiaccounting.feature.addaccounting

import accounting.repo.AccountDetailRepo
import accounting.repo.AccountingTagRepo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.valdavo.koi.base.ui.calendar.CalendarView
import com.valdavo.koiaccounting.R
import com.valdavo.koiaccounting.TestUser
import com.valdavo.koiaccounting.TestUser.io
import com.valdavo.koiaccounting.data.model.AccountDetailDate
import com.valdavo.koiaccounting.data.room.views.AccountDetailView
import com.valdavo.koiaccounting.feature.book.BookManager
import com.valdavo.koiaccounting.feature.category.CategoryGridItemView
import com.valdavo.koiaccounting.feature.tag.TagLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The add sheet opened as MainActivity's "+" opens it (and as HomeFragment opens it to edit), for a
 * freshly signed-up user, saving into the real database.
 */
@RunWith(RobolectricTestRunner::class)
class AddAccountingRecordTest {
    private lateinit var uid: String
    private lateinit var bookId: String
    private lateinit var controller: ActivityController<FragmentActivity>
    private val activity get() = controller.get()
    private val repo = AccountDetailRepo()
    /**
     * Set by the listener that open() installs. A test that saves and then opens a second sheet
     * has to reset it itself.
     */
    private var dismissed = false

    /** Lets the sheet's coroutines (database on IO) come back to the main thread. */
    private fun idle() = repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }

    /**
     * Runs before every test, so each test starts with a new user and that user's current book.
     * Every query in the tests is scoped by that uid and bookId.
     */
    @Before
    fun newUser() {
        uid = TestUser.signIn()
        bookId = BookManager.getInstance().getCurrentBookId()
        controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        activity.setTheme(R.style.AppTheme)
    }

    /**
     * The listener is installed before show so that no dismissal is missed. The "add_dialog" tag
     * is what the date-picker lookup and the recreate test find the sheet by.
     */
    private fun open(sheet: AddAccountingFragment = AddAccountingFragment()): View {
        sheet.setDismissListener { dismissed = true }
        sheet.show(activity.supportFragmentManager, "add_dialog")
        idle()
        return sheet.requireView()
    }

    /**
     * Collects every CategoryGridItemView depth-first in child order, so first() is the earliest
     * cell in the view tree.
     */
    private fun View.cells(): List<CategoryGridItemView> =
        if (this is CategoryGridItemView) listOf(this)
        else if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).cells() } else emptyList()

    /**
     * The alternation tries the done label first, so it stays one token, and everything else is
     * one character each. For example, "12+3.5" presses 1, 2, +, 3, ., 5, and "100完成" presses 1,
     * 0, 0 and then done. findItemByText gives null for an unknown label, and !! fails the test.
     */
    private fun View.press(keys: String) {
        val keypad = findViewById<AddAccountingNumericKeypad>(R.id.numeric_keypad)
        Regex("完成|.").findAll(keys).forEach { keypad.findItemByText(it.value)!!.performClick() }
        idle()
    }

    /**
     * listDailyGroups mixes AccountDetailDate day headers with records, so only the
     * AccountDetailView records are kept.
     */
    private fun records(month: String) =
        io { repo.listDailyGroups(month, uid, bookId) }.filterIsInstance<AccountDetailView>()

    /**
     * A "yyyy-MM" key for the current month, in the form listDailyGroups and getOverviewArea take.
     * Tests that save without picking a date read this month.
     */
    private fun thisMonth() = SimpleDateFormat("yyyy-MM").format(Date())

    /**
     * The keypad keeps the raw expression "12+3.5" until = evaluates it to 15.50 with two
     * decimals. The tag, remark and picked date must then all be stored with the record.
     */
    @Test
    fun expenseWithRemarkTagAndAnotherDateIsStoredOnThatDay() {
        val sheet = open()
        sheet.cells().first { it.getData()?.type == "expense" }.performClick()
        sheet.press("12+3.5")
        val amount = sheet.findViewById<TextView>(R.id.accountAmountText)
        assertEquals("12+3.5", amount.text.toString())
        sheet.press("=")
        assertEquals("15.50", amount.text.toString())
        sheet.findViewById<EditText>(R.id.accountRemarkEdit).setText("午饭")
        val tags = sheet.findViewById<TagLayout>(R.id.tagLayout)
        // The first tag child opens the editor; IME_ACTION_DONE submits the typed name as a tag
        // for this record.
        tags.getChildAt(0).performClick()
        tags.getEditView()!!.mEditView.apply { setText("工作"); onEditorAction(EditorInfo.IME_ACTION_DONE) }
        sheet.findViewById<View>(R.id.accountDateLayout).performClick()
        idle()
        // The date dialog is a child of the sheet, so it is found through the sheet's child
        // fragment manager and not the activity's.
        val dateDialog = activity.supportFragmentManager.findFragmentByTag("add_dialog")!!
            .childFragmentManager.findFragmentByTag("date_dialog")!!.requireView()
        // The month is passed as 3, and the sheet must show it as 03 once confirmed.
        dateDialog.findViewById<CalendarView>(R.id.calendarView).setSelectedDate(2026, 3, 14)
        dateDialog.findViewById<View>(R.id.selectedConfirm).performClick()
        assertEquals("2026/03/14", sheet.findViewById<TextView>(R.id.accountDate).text.toString())
        sheet.press("完成")

        assertTrue(dismissed)
        // The new user has only this record in that month, so groups holds exactly one day header
        // followed by its one record.
        val groups = io { repo.listDailyGroups("2026-03", uid, bookId) }
        val day = groups[0] as AccountDetailDate
        assertEquals("2026-03-14", day.dateOriginal)
        assertEquals(15.5, day.expenseAmount!!, 0.0)
        val record = groups[1] as AccountDetailView
        assertEquals("午饭", record.remark)
        assertEquals(listOf("工作"), io { AccountingTagRepo().getTagsForRecord(uid, record.recordId) }.map { it.name })
        assertEquals(15.5, io { repo.getOverviewArea("2026-03", uid, bookId) }.expenseAmount, 0.0)
    }

    /**
     * The income tab swaps the grid to income cells; idle lets the new cells load before the first
     * one is picked.
     */
    @Test
    fun incomeThroughTheIncomeTab() {
        val sheet = open()
        sheet.findViewById<View>(R.id.tv_income).performClick()
        idle()
        sheet.cells().first { it.getData()?.type == "income" }.performClick()
        sheet.press("100完成")

        assertTrue(dismissed)
        assertEquals(100.0, io { repo.getOverviewArea(thisMonth(), uid, bookId) }.incomeAmount, 0.0)
        assertEquals("income", records(thisMonth()).single().categoryType)
    }

    /**
     * The sheet gives the same refusal for an empty amount and for 0. It stays open, and nothing
     * reaches the database.
     */
    @Test
    fun noAmountOrZeroIsRefusedWithTheScreensMessage() {
        val sheet = open()
        sheet.cells().first().performClick()
        sheet.press("完成")
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast())
        sheet.press("0完成")
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast())
        assertFalse(dismissed)
        assertTrue(records(thisMonth()).isEmpty())
    }

    /**
     * The first sheet stores 12. The second is opened with that stored record, adds 8 to reach 20,
     * and must update the same recordId instead of adding a second record.
     */
    @Test
    fun editingThroughTheSheetUpdatesTheSameRecord() {
        open().apply {
            cells().first().performClick()
            press("12完成")
        }
        val stored = records(thisMonth()).single()
        // The first save already set the flag, so it must be cleared before the edit can prove its
        // own dismissal.
        dismissed = false

        val sheet = open(AddAccountingFragment.newInstance(stored))
        assertEquals("12.00", sheet.findViewById<TextView>(R.id.accountAmountText).text.toString())
        sheet.press("+8=完成")

        assertTrue(dismissed)
        val after = records(thisMonth()).single()
        assertEquals(stored.recordId, after.recordId)
        assertEquals(20.0, after.amount, 0.0)
    }

    /**
     * After recreation, the FragmentManager restores the sheet under its tag. A category picked on
     * the restored sheet must still be the one that is saved.
     */
    @Test
    fun aCategoryPickedAfterTheScreenIsRecreatedIsSaved() {
        open()
        controller.recreate()
        idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("add_dialog")!!.requireView()
        sheet.cells().first { it.getData()?.type == "expense" }.performClick()
        sheet.press("12完成")

        assertEquals(12.0, records(thisMonth()).single().amount, 0.0)
    }
}
