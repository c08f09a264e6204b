/*
 * Tests the tag screens under Robolectric for a freshly signed-in user: the tag manager fragment,
 * hosted in a bare FragmentActivity, and the tag chips of the add sheet and the quick edit dialog.
 * Records and tags are set up through the repos and AddAccountingViewModel. Each test then acts on
 * views through clicks, text, key events and IME actions, and reads results back from the tag
 * repo, home's month list and the in-process server. Queued UI work is settled by idling the main
 * looper, and slower work by polling with TestUser.waitFor. RecyclerViews are measured and laid
 * out by hand so their rows exist as children before they are read.
 */
package com.valdavo.koiaccounting.feature.tag

import accounting.repo.AccountCategoryRepo
import accounting.repo.AccountDetailRepo
import accounting.repo.AccountingTagRepo
import android.os.Bundle
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.valdavo.koi.base.ui.base.KoiBaseConfirmDialog
import com.valdavo.koiaccounting.R
import com.valdavo.koiaccounting.TestUser
import com.valdavo.koiaccounting.data.room.entity.AccountingTag
import com.valdavo.koiaccounting.data.room.views.AccountDetailView
import com.valdavo.koiaccounting.feature.addaccounting.AddAccountingFragment
import com.valdavo.koiaccounting.feature.addaccounting.AddAccountingNumericKeypad
import com.valdavo.koiaccounting.feature.addaccounting.AddAccountingViewModel
import com.valdavo.koiaccounting.feature.book.BookManager
import com.valdavo.koiaccounting.feature.category.CategoryGridItemView
import com.valdavo.koiaccounting.feature.quickedit.QuickEditAccountDetailDialog
import koiserver.KoiServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date

/** Tag management (koi://tag) and the tag chips of the add sheet and quick edit, for a new user. */
@RunWith(RobolectricTestRunner::class)
class TagScreensTest {
    /**
     * Set by signIn before each test; every repo query and the server lookup are scoped to it.
     */
    private lateinit var uid: String
    private lateinit var activity: FragmentActivity
    private val repo = AccountingTagRepo()

    @Before
    fun signIn() {
        uid = TestUser.signIn()
        // The theme is applied to the built activity so fragments and dialogs inflated into it
        // later resolve the app's theme attributes.
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
    }

    /**
     * Runs every task already queued on the main looper, so posted work such as showing a dialog
     * has happened before the next step.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * first() takes the flow's current tag list; a set ignores order and duplicates, so duplicates
     * are checked separately by counting.
     */
    private fun tagNames() = TestUser.io { repo.getAllTags(uid).first() }.map { it.name }.toSet()

    /** This month's records as home lists them, with their tags. */
    private fun records() = TestUser.io {
        // The month key comes from the current date, so records saved during the test fall in the
        // listed month; filterIsInstance keeps only record rows and drops the list's other
        // entries.
        AccountDetailRepo().listDailyGroups(SimpleDateFormat("yyyy-MM").format(Date()), uid, BookManager.getInstance().getCurrentBookId())
    }.filterIsInstance<AccountDetailView>()

    /** A record tagged with [names], saved as the add sheet saves it. */
    private fun record(vararg names: String) {
        // Saves as the add sheet does: first expense category of the current book, amount 9.0, and
        // one AccountingTag.create per name; with no names the record is untagged.
        val add = AddAccountingViewModel(RuntimeEnvironment.getApplication())
        add.category = TestUser.io { AccountCategoryRepo().getCategoriesByType(uid, BookManager.getInstance().getCurrentBookId(), "expense") }.first()
        add.amount = 9.0
        add.tags = ArrayList(names.map { AccountingTag.create(it) })
        // saveRecord returns a flow; collecting it with toList runs the save to completion before
        // record() returns.
        TestUser.io { add.saveRecord().toList() }
    }

    /** koi://tag, hosted directly until the route table is in the build. */
    private fun openManager(): TagManagerFragment {
        val fragment = TagManagerFragment()
        // commitNow runs the transaction at once, so requireView on the returned fragment already
        // has a view.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    private fun RecyclerView.rows(): List<View> {
        // Without an exact measure and layout the RecyclerView binds no rows; only rows that fit
        // the 1080 by 1920 area become children, so longer lists are cut off here.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return children.toList()
    }

    private fun View.list() = findViewById<RecyclerView>(R.id.recycler_view)

    /** The manager's rows: "name" or "name|count", and "+text" for the add row. */
    private fun View.listed() = list().rows().map { row ->
        if (row is TagManagerAddItemView) "+" + row.findViewById<TextView>(R.id.tv_tag_name).text
        else row.findViewById<TextView>(R.id.tagName).text.toString() +
            row.findViewById<TextView>(R.id.tagCount).let { if (it.visibility == View.VISIBLE) "|" + it.text else "" }
    }

    @Test
    fun managerListsCountsSearchesAndAddsTheUnmatchedText() {
        // One tagged record gives "工作" a count, while "旅行" has no records, so its count view is
        // hidden and it lists as a bare name.
        record("工作")
        TestUser.io { repo.createTag("旅行", uid) }
        val page = openManager().requireView()
        // The list loads asynchronously, so it is polled; a set is compared because row order is
        // not part of the check.
        TestUser.waitFor("tags with counts") { page.listed().toSet() == setOf("工作|1条记账数据", "旅行") }

        val query = page.findViewById<EditText>(R.id.tag_query_edit_text)
        query.setText("旅")
        TestUser.waitFor("search") { page.listed() == listOf("旅行") }
        // A query that matches no tag leaves only the add row, listed as "+" followed by the typed
        // text.
        query.setText("咖啡")
        TestUser.waitFor("add row") { page.listed() == listOf("+咖啡") }
        page.list().rows().single().findViewById<View>(R.id.iv_add).performClick()
        // Three rows means the query was cleared after the add and the full list, including the
        // new tag, shows again.
        TestUser.waitFor("added") { page.listed().size == 3 }
        assertEquals(setOf("工作", "旅行", "咖啡"), tagNames())
        assertEquals("", query.text.toString())
        assertEquals("标签添加成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun plusOpensTheNameDialogWhichRefusesAnEmptyName() {
        val fragment = openManager()
        // Opens the name dialog from the plus button, types the name, sends IME Done and waits
        // until the dialog fragment is gone.
        fun done(name: String) {
            fragment.requireView().findViewById<View>(R.id.add_button).performClick()
            idle()
            val dialog = fragment.childFragmentManager.findFragmentByTag("tag_add_dialog") as TagAddDialog
            // IME Done hands the listener no KeyEvent.
            dialog.requireView().findViewById<EditText>(R.id.tag_name_edit).apply { setText(name) }.onEditorAction(EditorInfo.IME_ACTION_DONE)
            TestUser.waitFor("dialog closed") { fragment.childFragmentManager.findFragmentByTag("tag_add_dialog") == null }
        }
        // A blank name still closes the dialog, since the helper waits for that, but stores
        // nothing: the list and the repo end up holding only "房租".
        done("  ")
        done("房租")
        TestUser.waitFor("added") { fragment.requireView().listed() == listOf("房租") }
        assertEquals(setOf("房租"), tagNames())
        // The server took the tag, so it is stored as synced and nothing is left to push.
        assertTrue(TestUser.io { repo.getTagsPaged(uid, 500, 0) }.isEmpty())
    }

    @Test
    fun deleteAsksFirstThenRemovesTheTagItsRecordLinksAndTheServerCopy() {
        record("工作")
        // Captured before deletion so the server row can still be found after the tag is gone
        // locally.
        val tagId = TestUser.io { repo.getAllTags(uid).first() }.single().tagId
        val fragment = openManager()
        val page = fragment.requireView()
        TestUser.waitFor("listed") { page.listed() == listOf("工作|1条记账数据") }
        // Tapping the row's icon opens the confirm dialog; its message is checked on each open
        // before the given button is pressed.
        fun confirm(button: Int) {
            page.list().rows().single().findViewById<View>(R.id.tagIcon).performClick()
            idle()
            val dialog = fragment.childFragmentManager.findFragmentByTag("delete_confirm") as KoiBaseConfirmDialog
            assertEquals("确定要删除标签吗？", dialog.requireView().findViewById<TextView>(R.id.confirm_message).text.toString())
            dialog.requireView().findViewById<View>(button).performClick()
            idle()
        }
        // Cancel leaves the tag in place.
        confirm(R.id.confirm_cancel)
        assertEquals(setOf("工作"), tagNames())

        confirm(R.id.confirm_ok)
        TestUser.waitFor("deleted") { ShadowToast.getTextOfLatestToast() == "标签「工作」已删除" && page.listed().isEmpty() }
        assertEquals(emptySet<String>(), tagNames())
        // Deleting the tag also unlinks it from the record that used it.
        assertTrue(records().single().tags.isNullOrEmpty())
        // startOnce(0) is used to reach the server whose rows are read; the deleted tag stays
        // there as a row flagged is_del = 1.
        val onServer = KoiServer.startOnce(0).rows(uid, "tag").single { it.get("tag_id").asString == tagId }
        assertEquals(1, onServer.get("is_del").asInt)
    }

    /**
     * Texts of the chip views in layout order; the add view and the edit field are skipped because
     * they are not TagItemView.
     */
    private fun TagLayout.chips() = children.filterIsInstance<TagItemView>().map { it.mTextView.text.toString() }.toList()

    private fun suggestions(): List<TextView> {
        // Reads the app's latest popup; a popup that is missing or no longer showing counts as no
        // suggestions.
        val popup: PopupWindow? = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        if (popup?.isShowing != true) return emptyList()
        // The suggestion list is the popup content's first child, and each row's text view is
        // found by its "item_text" view tag.
        return ((popup.contentView as ViewGroup).getChildAt(0) as RecyclerView).rows().map { it.findViewWithTag("item_text") }
    }

    private fun typeAndPick(tags: TagLayout, text: String, pick: String) {
        tags.getEditView()!!.mEditView.setText(text)
        // Waits until the only suggestion is the wanted tag, then taps its row and checks that the
        // popup closed.
        TestUser.waitFor("suggestions for $text") { suggestions().map { it.text.toString() } == listOf(pick) }
        (suggestions().single().parent as View).performClick()
        assertTrue(suggestions().isEmpty())
    }

    @Test
    fun addSheetChipsTypedPickedRemovedAndSavedAsShown() {
        TestUser.io { repo.createTag("工作", uid) }
        val sheet = AddAccountingFragment()
        sheet.show(activity.supportFragmentManager, "add_dialog")
        idle()
        val view = sheet.requireView()
        val tags = view.findViewById<TagLayout>(R.id.tagLayout)
        // Child 0 is the add view; tapping it opens the edit field that getEditView returns.
        tags.getChildAt(0).performClick()
        typeAndPick(tags, "工", "工作")
        val field = tags.getEditView()!!.mEditView
        // Picking a suggestion clears the typed text.
        assertEquals("", field.text.toString())
        field.setText("午饭")
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
        tags.getEditView()!!.mEditView.apply { setText("临时") }.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // Chips appear newest first: added as 工作, 午饭, 临时, they list as 临时, 午饭, 工作.
        assertEquals(listOf("临时", "午饭", "工作"), tags.chips())
        // × removes its chip.
        tags.children.filterIsInstance<TagItemView>().first { it.mTextView.text == "临时" }.getChildAt(1).performClick()

        // Backspace only removes the field when it was already empty on the press, not when it
        // deletes the last letter.
        val last = tags.getEditView()!!.mEditView
        // The key-down arrives while the field still holds "x" and the text is cleared before
        // key-up, so the field stays.
        last.setText("x")
        last.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
        last.setText("")
        last.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL))
        assertTrue(tags.getEditView() != null)
        // A key-down on an already empty field removes the field and brings the add view back at
        // index 0, leaving the remaining chips untouched.
        last.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
        last.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL))
        assertNull(tags.getEditView())
        assertTrue(tags.getChildAt(0) is TagItemAddView)
        assertEquals(listOf("午饭", "工作"), tags.chips())

        // Collects category cells at any depth of the sheet's view tree.
        fun cells(v: View): List<CategoryGridItemView> = if (v is CategoryGridItemView) listOf(v)
            else if (v is ViewGroup) v.children.flatMap { cells(it) }.toList() else emptyList()
        cells(view).first { it.getData()?.type == "expense" }.performClick()
        val keypad = view.findViewById<AddAccountingNumericKeypad>(R.id.numeric_keypad)
        // Entering 8 and pressing the keypad's done key saves the record with the shown chips.
        listOf("8", "完成").forEach { keypad.findItemByText(it)!!.performClick() }
        TestUser.waitFor("saved") { records().size == 1 }
        assertEquals(setOf("午饭", "工作"), records().single().tags!!.map { it.name }.toSet())
        // The picked tag is the stored one, not a second "工作".
        assertEquals(setOf("午饭", "工作"), tagNames())
        // Two tags in total shows the picked chip reused the stored "工作" tag.
        assertEquals(2, TestUser.io { repo.getAllTags(uid).first() }.size)
        // The new chip's tag went up with the record and is stored as synced.
        TestUser.waitFor("tags synced") { TestUser.io { repo.getTagsPaged(uid, 500, 0) }.isEmpty() }
    }

    @Test
    fun quickEditListsMatchingTagsWhileTyping() {
        // An untagged record, so the only tag it can end up with is the picked one.
        record()
        TestUser.io { repo.createTag("出差", uid) }
        val dialog = QuickEditAccountDetailDialog().apply {
            // The dialog edits the record as home's list returns it, passed under the "detail"
            // argument.
            arguments = Bundle().apply { putParcelable("detail", records().single()) }
        }
        dialog.show(activity.supportFragmentManager, "quick_edit")
        idle()
        val view = dialog.requireView()
        val tags = view.findViewById<TagLayout>(R.id.edit_tags)
        tags.getChildAt(0).performClick()
        typeAndPick(tags, "差", "出差")
        // Done saves the edit; the saved tag list must be exactly the picked tag.
        view.findViewById<View>(R.id.btn_done).performClick()
        TestUser.waitFor("saved") { records().single().tags?.map { it.name } == listOf("出差") }
        // One tag in total shows picking reused the existing "出差" tag instead of creating a new
        // one.
        assertEquals(1, TestUser.io { repo.getAllTags(uid).first() }.size)
    }
}
