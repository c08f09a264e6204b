/*
 * Robolectric tests that store one expense at noon on 14 March 2026 through
 * AddAccountingViewModel. They open it in AccountingDetailDialog, AccountingDetailCardView and the
 * quick edit sheets, change it through their pickers and keypads, and read the result back the way
 * home loads March 2026 through HomeViewModel. Repository calls run inside TestUser.io, and each
 * UI step is followed by waitUntil, which drains the main looper and polls until the stored data
 * or the view matches. Dialogs are found by fragment tag through shown(), which waits for their
 * view. Editors opened from the detail dialog go into its childFragmentManager, while the card's
 * sheets go into the activity's.
 */
package com.valdavo.koiaccounting.feature.detail

import accounting.repo.AccountCategoryRepo
import accounting.repo.AccountDetailRepo
import accounting.repo.AccountingBookRepo
import accounting.repo.AccountingTagRepo
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.common.parseDate
import com.valdavo.koi.base.ui.calendar.CalendarView
import com.valdavo.koiaccounting.R
import com.valdavo.koiaccounting.TestUser
import com.valdavo.koiaccounting.TestUser.io
import com.valdavo.koiaccounting.data.room.entity.AccountingTag
import com.valdavo.koiaccounting.data.room.views.AccountDetailView
import com.valdavo.koiaccounting.feature.addaccounting.AddAccountingNumericKeypad
import com.valdavo.koiaccounting.feature.addaccounting.AddAccountingViewModel
import com.valdavo.koiaccounting.feature.book.BookManager
import com.valdavo.koiaccounting.feature.book.BookSelectDialog
import com.valdavo.koiaccounting.feature.home.HomeViewModel
import com.valdavo.koiaccounting.data.model.OverviewAreaContainerData
import com.valdavo.koiaccounting.feature.category.CategorySelectDialog
import com.valdavo.koiaccounting.feature.quickedit.QuickEditAccountDetailDialog
import com.valdavo.koiaccounting.feature.quickedit.QuickEditAmountDialog
import com.valdavo.koiaccounting.feature.tag.TagLayout
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A record on the home list (AccountDetailRepo.listDailyGroups), opened and changed the way HomeFragment opens it. */
@RunWith(RobolectricTestRunner::class)
class RecordDetailTest {
    private lateinit var uid: String
    private lateinit var bookId: String
    private lateinit var activity: FragmentActivity
    /**
     * Used only to list the trip book's records.
     */
    private val repo = AccountDetailRepo()

    @Before
    fun userWithOneRecord() {
        uid = TestUser.signIn()
        bookId = BookManager.getInstance().getCurrentBookId()
        val add = AddAccountingViewModel(RuntimeEnvironment.getApplication())
        // The first expense category of the current book; the category test later picks
        // categories("expense")[1] so that it differs from this one.
        add.category = categories("expense").first()
        add.amount = 15.5
        add.remark = "午饭"
        add.tags = arrayListOf(AccountingTag.create("工作"))
        // Noon on 14 March 2026, inside the March 2026 that homeList loads.
        add.date = "2026-03-14T12:00:00".parseDate("yyyy-MM-dd'T'HH:mm:ss")!!
        // saveRecord returns a flow; toList collects it to the end, so the record is stored before
        // any test starts.
        io { add.saveRecord().toList() }
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    /**
     * Categories of the given type in book, which is the current book unless another is passed.
     */
    private fun categories(type: String, book: String = bookId) = io { AccountCategoryRepo().getCategoriesByType(uid, book, type) }

    /** What home loads for March 2026 (HomeFragment.fetchData): the overview header, then days and records. */
    private fun homeList() = io { HomeViewModel(RuntimeEnvironment.getApplication()).getHomeListData("2026-03").first() }

    /**
     * Only the records, without the overview header and day entries: the setup's single record
     * unless a test moves it away.
     */
    private fun home() = homeList().filterIsInstance<AccountDetailView>()

    private fun waitUntil(check: () -> Boolean) {
        // Up to 250 rounds of draining the main looper, checking, then sleeping 20 ms (about 5
        // seconds in all), so background saves and loads can finish; after that it fails with
        // AssertionError.
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(20)
        }
        throw AssertionError("condition not met")
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : DialogFragment> shown(fm: FragmentManager, tag: String): T {
        // Waits for the view and not just the fragment, so callers can use requireView at once;
        // the cast to T is unchecked, so a fragment of another type fails only where the caller
        // uses it.
        waitUntil { fm.findFragmentByTag(tag)?.view != null }
        return fm.findFragmentByTag(tag) as T
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun View.tap(id: Int) = findViewById<View>(id).performClick()

    /** Taps the clickable row that shows this text, once it is shown. */
    private fun View.tapText(text: String) {
        fun row(): View? {
            // findViewsWithText matches any text that contains the query, ignoring case, so only
            // an exact TextView match is kept.
            var v: View? = ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }
                .firstOrNull { (it as? TextView)?.text?.toString() == text }
            // Walks up to the nearest ancestor with a click listener, which is the row rather than
            // its label.
            while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
            return v
        }
        waitUntil { row() != null }
        row()!!.performClick()
    }

    /** HomeFragment.showDetailDialog for a March record (MainActivityTest opens this month's from the real home). */
    private fun openDetail(record: AccountDetailView, modified: MutableList<Any?> = ArrayList()): AccountingDetailDialog {
        val dialog = AccountingDetailDialog()
        dialog.setDetail(record)
        // Each modification the dialog reports is appended, so a test can count the changes.
        dialog.setOnModifiedCallback { modified += it }
        dialog.show(activity.supportFragmentManager, "detail_dialog")
        return shown(activity.supportFragmentManager, "detail_dialog")
    }

    private fun keypad(root: View, keys: String) {
        val keypad = root.findViewById<AddAccountingNumericKeypad>(R.id.numeric_keypad)
        // Taps each character's key, then 完成; with an empty string only 完成 is tapped.
        keys.forEach { keypad.findItemByText(it.toString())!!.performClick() }
        keypad.findItemByText("完成")!!.performClick()
    }

    @Test
    fun tappedRecordShowsCategoryAmountDateRemarkTagsAndBook() {
        val record = home().single()
        val dialog = openDetail(record)
        val view = dialog.requireView()
        assertEquals(record.categoryName, view.text(R.id.categoryName))
        // The amount is shown with two decimals and the date as yyyy/MM/dd.
        assertEquals("15.50", view.text(R.id.amount))
        assertEquals("2026/03/14", view.text(R.id.date))
        assertEquals("午饭", view.text(R.id.remark))
        assertEquals(listOf("工作"), view.findViewById<TagLayout>(R.id.tagLayout).getAllTags().map { it.name })
        // The expected name is the current book's, read from AccountingBookRepo.
        assertEquals(io { AccountingBookRepo().getBook(uid, bookId) }.bookName, view.text(R.id.bookName))
    }

    @Test
    fun amountDateRemarkCategoryAndBookChangedFromTheDetailAreStored() {
        val modified = ArrayList<Any?>()
        val dialog = openDetail(home().single(), modified)
        val view = dialog.requireView()
        // Every editor opened from the detail dialog lives in this child fragment manager.
        val fm = dialog.childFragmentManager

        view.tap(R.id.amountRow)
        keypad(shown<QuickEditAmountDialog>(fm, "quick_edit").requireView(), "20")
        // Both the dialog's text and the stored record change: 20.00 and 20.0.
        waitUntil { view.text(R.id.amount) == "20.00" }
        assertEquals(20.0, home().single().amount, 0.0)

        view.tap(R.id.dateRow)
        val dateDialog = shown<DialogFragment>(fm, "date_select").requireView()
        // Month 3 means March here: the stored date becomes 2026-03-10, so this CalendarView
        // counts months from 1.
        dateDialog.findViewById<CalendarView>(R.id.calendarView).setSelectedDate(2026, 3, 10)
        dateDialog.tap(R.id.selectedConfirm)
        waitUntil { home().single().dateGroupFormat == "2026-03-10" }
        assertEquals("2026/03/10", view.text(R.id.date))

        view.tap(R.id.remarkRow)
        val remark = shown<AccountingDetailRemarkEditDialog>(fm, "detail_edit").requireView()
        // The remark editor opens holding the current remark.
        assertEquals("午饭", remark.findViewById<EditText>(R.id.remark_text_view).text.toString())
        remark.findViewById<EditText>(R.id.remark_text_view).setText("晚饭")
        remark.tap(R.id.submit_button)
        waitUntil { home().single().remark == "晚饭" }

        // The second expense category, so it differs from the first one the record was saved with.
        val other = categories("expense")[1]
        view.tap(R.id.categoryRow)
        val picker = shown<CategorySelectDialog>(fm, "category_select").requireView()
        picker.tapText(other.name)
        picker.tap(R.id.done_button)
        waitUntil { view.text(R.id.categoryName) == other.name }
        assertEquals(other.cid, home().single().cid)

        // Another book: its picker, then a category of that book.
        io { AccountingBookRepo().createBook("旅行", null, null, uid) }
        val trip = io { AccountingBookRepo().getBooksWithCounts(uid) }.first { it.bookName == "旅行" }
        view.tap(R.id.bookName)
        shown<BookSelectDialog>(fm, "book_select_dialog").requireView().tapText("旅行")
        val tripCategory = categories("expense", trip.bookId).first()
        // Picking a book opens a category picker under the same tag; wait until it is the one for
        // the trip book, not the earlier picker.
        waitUntil { (fm.findFragmentByTag("category_select") as? CategorySelectDialog)?.bookId == trip.bookId }
        val bookPicker = shown<CategorySelectDialog>(fm, "category_select").requireView()
        bookPicker.tapText(tripCategory.name)
        bookPicker.tap(R.id.done_button)
        // Five changes (amount, date, remark, category, book) give five callbacks.
        waitUntil { view.text(R.id.bookName) == "旅行" && modified.size == 5 }
        // The record has moved: the trip book lists it under the trip category, while home, still
        // reading the current book, is empty.
        val tripRecords = io { repo.listDailyGroups("2026-03", uid, trip.bookId) }.filterIsInstance<AccountDetailView>()
        assertEquals(tripCategory.cid, tripRecords.single().cid)
        assertTrue(home().isEmpty())
        assertEquals(5, modified.size)
    }

    @Test
    fun quickEditFromTheCardKeepsAmountRemarkAndTags() {
        val card = AccountingDetailCardView(activity)
        card.setData(home().single())
        val fm = activity.supportFragmentManager
        val reloads = ArrayList<String>()
        // HomeFragment.showAmountEditor / showTitleEditor.
        card.inputAmountClickCallback = { detail ->
            QuickEditAmountDialog().apply {
                arguments = Bundle().apply { putParcelable("detail", detail); putString("edit_type", "amount") }
                // Each dismiss logs which sheet closed, standing in for the home reload, so the
                // test can tell whether and when a sheet finished.
                setOnDismissCallback { reloads += "amount" }
            }.show(fm, "quick_edit")
        }
        card.inputTitleClickCallback = { detail ->
            QuickEditAccountDetailDialog().apply {
                arguments = Bundle().apply { putParcelable("detail", detail) }
                setOnDismissCallback { reloads += "title" }
            }.show(fm, "quick_edit_amount")
        }

        card.tap(R.id.trailingComponentView)
        val amountSheet = shown<QuickEditAmountDialog>(fm, "quick_edit")
        // Done with no amount is refused with the sheet's message and nothing is stored.
        keypad(amountSheet.requireView(), "")
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast())
        // The sheet stays added and no dismiss has happened.
        assertTrue(amountSheet.isAdded && reloads.isEmpty())
        keypad(amountSheet.requireView(), "8")
        // 8 is stored and the amount sheet was dismissed exactly once.
        waitUntil { home().single().amount == 8.0 && reloads == listOf("amount") }

        // Binds the card again to the record as now stored before the title sheet opens.
        card.setData(home().single())
        card.tap(R.id.titleView)
        val edit = shown<QuickEditAccountDetailDialog>(fm, "quick_edit_amount").requireView()
        edit.findViewById<EditText>(R.id.tv_remake).setText("咖啡")
        edit.findViewById<TagLayout>(R.id.edit_tags).addTag(AccountingTag.create("出差"))
        edit.tap(R.id.btn_done)
        waitUntil { reloads.size == 2 }
        val record = home().single()
        assertEquals("咖啡", record.remark)
        // Adding 出差 keeps 工作: the loaded record and the tag repository both hold the two tags.
        assertEquals(setOf("工作", "出差"), record.tags!!.map { it.name }.toSet())
        assertEquals(setOf("工作", "出差"), io { AccountingTagRepo().getTagsForRecord(uid, record.recordId) }.map { it.name }.toSet())
    }

    @Test
    fun deleteAsksFirstAndCancelKeepsTheRecord() {
        val fm = activity.supportFragmentManager
        openDetail(home().single()).requireView().tap(R.id.deleteButton)
        shown<AccountingDetailDeleteConfirmDialog>(fm, "delete_confirm").requireView().tap(R.id.cancelButton)
        // Cancel closes only the confirm dialog.
        waitUntil { fm.findFragmentByTag("delete_confirm") == null }
        assertEquals(1, home().size)
        // homeList()[0] is the overview header, and its expense still counts the 15.5.
        assertEquals(15.5, (homeList()[0] as OverviewAreaContainerData).accountData.expenseAmount, 0.0)
    }
}
