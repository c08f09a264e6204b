/*
 * Each test signs a new user in, creates only the default book, then reaches the book screens
 * through HFRouter from a bare FragmentActivity. The started intent builds a HostActivity whose
 * root fragment is the screen under test. Saves land in the background, so the local waitFor polls
 * repository reads or list sizes for up to 30 seconds. rows() lays a RecyclerView out so its view
 * holders exist, and texts() gathers a row's visible texts in order.
 */
package com.valdavo.koiaccounting.feature.book

import accounting.repo.AccountCategoryRepo
import accounting.repo.AccountingBookRepo
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.valdavo.koi.base.ui.base.KoiBaseConfirmDialog
import com.valdavo.koiaccounting.R
import com.valdavo.koiaccounting.TestUser
import com.valdavo.koiaccounting.TestUser.io
import com.valdavo.koiaccounting.data.room.entity.AccountingBook
import com.valdavo.router.HFRouter
import com.valdavo.router.HostActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Book management, add/edit, archive and the book picker, opened as home's book button opens them,
 * for a user signed in on the replacement server (stubs/koiserver).
 */
@RunWith(RobolectricTestRunner::class)
class BookScreensTest {
    private lateinit var uid: String
    private val repo = AccountingBookRepo()

    @Before
    fun signIn() {
        uid = TestUser.signIn(defaults = false)
        // Only the default book is created; its categories are not.
        io { repo.createDefaultBook(uid) }
    }

    /**
     * idle() runs only tasks already due and does not move the clock forward, unlike
     * TestUser.waitFor. The final check fails without a message.
     */
    private fun waitFor(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!check() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(check())
    }

    /** Opens a koi://book/... route as home's book button (HFRouter) opens it. */
    @Suppress("UNCHECKED_CAST")
    private fun <F : Fragment> open(route: String): F {
        val home = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The bare activity is only the caller; Robolectric records the activity that navigation
        // starts instead of launching it.
        HFRouter.build(route).navigation(home)
        val intent = shadowOf(home).nextStartedActivity
        val activity = Robolectric.buildActivity(HostActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The cast to F is unchecked, so a wrong screen type shows up as a ClassCastException
        // where the caller uses the result.
        return activity.supportFragmentManager.findFragmentByTag(HostActivity.ROOT_FRAGMENT_TAG) as F
    }

    /**
     * Waits for the adapter to reach count items, then measures and lays the list out at 1080 by
     * 1920 so the holders are bound. The !! fails for any row that does not fit in that height.
     */
    private fun rows(list: RecyclerView, count: Int): List<RecyclerView.ViewHolder> {
        waitFor { list.adapter!!.itemCount == count }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until count).map { list.findViewHolderForAdapterPosition(it)!! }
    }

    /**
     * Walks children in index order. Only each TextView's own visibility is checked, so texts
     * inside a hidden container are still collected.
     */
    private fun texts(view: View): List<String> = if (view is TextView) {
        if (view.visibility == View.VISIBLE) listOf(view.text.toString()) else emptyList()
    } else if (view is android.view.ViewGroup) {
        (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    } else emptyList()

    private fun addBook(name: String): AccountingBook {
        io { repo.createBook(name, "#2488EB", "", uid) }
        // Read back by name from the non-default books; first throws if the save produced none.
        return io { repo.getBooksExcludingDefault(uid) }.first { it.bookName == name }
    }

    @Test
    fun manageListsBooksWithCountsMarksCurrentAndSwitches() {
        val travel = addBook("旅行")
        val fragment = open<BookManageFragment>("koi://book/manage")
        val holders = rows(fragment.requireView().findViewById(R.id.recyclerView), 2)
            .map { it as BookItemViewHolder }
        // The default book's row reads its name, a record count of 0 and the current-book label;
        // take(3) ignores anything after.
        assertEquals(listOf("默认账本", "0笔", "当前"), texts(holders[0].getView()).take(3))
        assertEquals(listOf("旅行", "0笔"), texts(holders[1].getView()).take(2))

        // Tapping the second row switches the current book, stores the selection for the user and
        // finishes the host activity.
        holders[1].getView().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(travel.bookId, BookManager.getInstance().getCurrentBookId())
        // The next start reads the saved selection.
        assertEquals(travel.bookId, BookManager.getSelectedBookId(uid))
        assertTrue(fragment.requireActivity().isFinishing)
    }

    @Test
    fun addRefusesAnEmptyNameThenSavesNameRemarkColourAndDefaultCategories() {
        val fragment = open<BookManageFragment>("koi://book/manage")
        // The empty view opens the add dialog in the fragment's child fragment manager under
        // book_add.
        fragment.requireView().findViewById<View>(R.id.emptyView).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = fragment.childFragmentManager.findFragmentByTag("book_add") as BookAddDialog
        val view = dialog.requireView()
        view.findViewById<View>(R.id.txt_save_book).performClick()
        // Saving with no name only shows this toast and stores nothing, as the single book found
        // later confirms.
        assertEquals("请输入账本名称", ShadowToast.getTextOfLatestToast())

        view.findViewById<View>(R.id.book_icon).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = dialog.childFragmentManager.findFragmentByTag("color_pick") as BookColorPicker
        // The colour is set on the picker directly, and its confirm button hands it back to the
        // add dialog.
        picker.updateSelectedColor("#E9178B")
        picker.requireView().findViewById<View>(R.id.confirmButton).performClick()
        view.findViewById<EditText>(R.id.edit_book_name).setText("装修")
        view.findViewById<EditText>(R.id.edit_book_remark).setText("新房")
        view.findViewById<View>(R.id.txt_save_book).performClick()

        waitFor { io { repo.getBooksExcludingDefault(uid) }.isNotEmpty() }
        val book = io { repo.getBooksExcludingDefault(uid) }.single()
        assertEquals(listOf("装修", "新房", "#E9178B"), listOf(book.bookName, book.bookRemark, book.bookColor))
        // The new book's default expense categories are awaited separately from the book itself.
        waitFor { io { AccountCategoryRepo().getCategoriesByType(uid, book.bookId, "expense") }.isNotEmpty() }
        rows(fragment.requireView().findViewById(R.id.recyclerView), 2)
    }

    @Test
    fun editArchiveUnarchiveAndDeleteABook() {
        val book = addBook("旅行")
        val fragment = open<BookManageFragment>("koi://book/manage")
        rows(fragment.requireView().findViewById(R.id.recyclerView), 2)
        fragment.showEditBookDialog(book)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = fragment.childFragmentManager.findFragmentByTag("edit_dialog") as BookAddDialog
        dialog.requireView().findViewById<EditText>(R.id.edit_book_name).setText("出差")
        // The colour is put straight on the BookIcon view instead of going through the picker.
        dialog.requireView().findViewById<BookIcon>(R.id.book_icon).bookColor = "#32A853"
        dialog.requireView().findViewById<View>(R.id.txt_save_book).performClick()
        waitFor { io { repo.getBook(uid, book.bookId) }.bookName == "出差" }
        assertEquals("#32A853", io { repo.getBook(uid, book.bookId) }.bookColor)

        // An archived book drops out of getBooksWithCounts, leaving only the default book.
        fragment.archiveBookAction(book)
        waitFor { io { repo.getBooksWithCounts(uid) }.size == 1 }
        val archive = open<BookArchiveListFragment>("koi://book/archive")
        val archived = rows(archive.requireView().findViewById(R.id.recyclerView), 1)
        assertEquals("出差", texts(archived[0].itemView)[0])
        // The book is read again from the repository rather than reusing the object from before
        // the edit and the archive.
        archive.onUnArchiveClick(io { repo.getBook(uid, book.bookId) })
        waitFor { io { repo.getBooksWithCounts(uid) }.size == 2 }
        rows(archive.requireView().findViewById(R.id.recyclerView), 0)

        fragment.confirmDeleteBook(book)
        shadowOf(Looper.getMainLooper()).idle()
        val confirm = fragment.childFragmentManager.findFragmentByTag("confirm_dialog") as KoiBaseConfirmDialog
        assertEquals("取消", confirm.cancelText)
        // onConfirm is invoked directly instead of clicking the dialog's button.
        confirm.onConfirm.invoke()
        waitFor { io { repo.getBooksWithCounts(uid) }.size == 1 }
    }

    @Test
    fun pickerReturnsTheTappedBookAndItsCancelRowClosesIt() {
        val travel = addBook("旅行")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var picked: AccountingBook? = null
        var cancelled = false
        val dialog = BookSelectDialog().apply {
            onBookSelected = { picked = it }
            onCancel = { cancelled = true }
        }
        dialog.show(activity.supportFragmentManager, "book_select")
        val container = { dialog.requireView().findViewById<LinearLayout>(R.id.book_list_container) }
        // There are three children, in order: the default book, 旅行 and the cancel row. The clicks
        // on index 1 and index 2 rely on that order.
        waitFor { dialog.view != null && container().childCount == 3 }
        container().getChildAt(1).performClick()
        assertEquals(travel.bookId, picked?.bookId)

        val again = BookSelectDialog().apply { onCancel = { cancelled = true } }
        again.show(activity.supportFragmentManager, "book_select_2")
        waitFor { again.view != null && again.requireView().findViewById<LinearLayout>(R.id.book_list_container).childCount == 3 }
        again.requireView().findViewById<LinearLayout>(R.id.book_list_container).getChildAt(2).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(cancelled)
        // The dialog counts as closed either way: it is gone or no longer showing.
        assertTrue(again.dialog == null || !again.dialog!!.isShowing)
    }

    @Test
    fun sortByDragStoresTheNewOrderAndTheDefaultBookStaysFirst() {
        listOf("旅行", "装修", "出差").forEach { addBook(it) }
        val sort = open<BookSortFragment>("koi://book/sort")
        // Three rows for three added books, so the sort list leaves the default book out.
        val holders = rows(sort.recyclerView, 3)
        // The drag callback is read from ItemTouchHelper's private mCallback field by reflection,
        // so this depends on that androidx class keeping the field.
        val drag = (sort.recyclerView.getItemDecorationAt(0) as ItemTouchHelper).let { helper ->
            ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        }
        // 出差 dragged from the bottom to the top, one row at a time.
        drag.onMove(sort.recyclerView, holders[2], holders[1])
        // Each onMove call moves the row one position: 出差 goes from 2 to 1, then, still through
        // its holder, from 1 to 0.
        drag.onMove(sort.recyclerView, holders[2], holders[0])
        // clearView ends the drag, and the stored order is awaited after it.
        drag.clearView(sort.recyclerView, holders[2])
        waitFor { io { repo.getBooksExcludingDefault(uid) }.map { it.bookName } == listOf("出差", "旅行", "装修") }
        assertEquals("默认账本", io { repo.getBooksWithCounts(uid) }.first().bookName)
    }
}
