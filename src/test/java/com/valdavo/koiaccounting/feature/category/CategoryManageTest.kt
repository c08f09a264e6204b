/*
 * Exercises the category management screens for a newly signed-in user: listing and expanding,
 * deleting, adding, editing, drag reordering, moving records, reparenting and the picker dialog.
 * Screens start through HostActivity.startFragment. They are reached by building a HostActivity
 * from the intent the application shadow recorded and taking its root fragment. Lists and dialogs
 * fill in asynchronously, so most checks go through waitUntil. Expected values come from
 * AccountCategoryRepo for the same uid and current bookId, so the UI is compared against the
 * database.
 */
package com.valdavo.koiaccounting.feature.category

import accounting.repo.AccountCategoryRepo
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.TextView
import com.valdavo.koiaccounting.TestUser
import com.valdavo.koiaccounting.TestUser.io
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import com.valdavo.koiaccounting.feature.category.add.CategoryAddFragment2
import com.valdavo.koiaccounting.feature.category.add.CategoryAddSubFragment
import app.icons.IconCategories
import com.valdavo.koiaccounting.R
import com.valdavo.koiaccounting.data.room.entity.AccountingCategory
import com.valdavo.koiaccounting.feature.book.BookManager
import com.valdavo.router.HostActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The category screens as the add sheet's "setting" cell opens them (HostActivity), for a new user. */
@RunWith(RobolectricTestRunner::class)
class CategoryManageTest {
    private lateinit var uid: String
    private lateinit var bookId: String
    private val repo = AccountCategoryRepo()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun newUser() {
        uid = TestUser.signIn()
        bookId = BookManager.getInstance().getCurrentBookId()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls up to 1000 times, idling the main looper and sleeping 10 ms between tries, which is
     * about ten seconds plus idle time. The final assertTrue fails the test if the condition never
     * held.
     */
    private fun waitUntil(check: () -> Boolean) {
        repeat(1000) {
            idle()
            if (check()) return
            Thread.sleep(10)
        }
        assertTrue(check())
    }

    /** Starts the screen from an activity the way the app does (HostActivity.startFragment) and returns its fragment. */
    private fun <T : Fragment> open(cls: Class<T>, args: Bundle? = null): T {
        // The launching HostActivity is used only to start the screen; openStarted takes the
        // resulting intent from the application's shadow.
        HostActivity.startFragment(Robolectric.buildActivity(HostActivity::class.java).setup().get(), cls, args)
        return openStarted()
    }

    /**
     * Also used on its own after a button inside a screen starts the next screen. The cast is
     * unchecked, so a wrong type only fails where the caller uses the result.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Fragment> openStarted(): T {
        val intent = shadowOf(app).nextStartedActivity
        val host = Robolectric.buildActivity(HostActivity::class.java, intent).setup().get()
        idle()
        return host.supportFragmentManager.findFragmentByTag(HostActivity.ROOT_FRAGMENT_TAG) as T
    }

    /**
     * Index 0 is the expense page and 1 the income page, in CategoryPagerAdapter's order. The
     * fragment instance exists from the start, but its view exists only once the pager attaches
     * it, hence the first wait. The second wait is for the list's data to load.
     */
    private fun page(manage: CategoryManageFragment, index: Int): CategoryManagerListView {
        val fragment = (manage.mViewPager.adapter as CategoryPagerAdapter).fragments[index]
        waitUntil { fragment.view != null }
        val list = fragment.requireView().findViewById<CategoryManagerListView>(R.id.categoryManagerListView)
        waitUntil { !list.data.isNullOrEmpty() }
        return list
    }

    /**
     * Finds the adapter position whose item equals the category, and first throws if there is
     * none. It then scrolls there and waits, because only a bound holder has an itemView to click.
     */
    private fun rowOf(list: CategoryManagerListView, category: AccountingCategory): View {
        val index = list.adapter!!.let { (0 until it.itemCount) }.first { (list.adapter as app.recycler.HolderAdapter).getItem(it) == category }
        list.scrollToPosition(index)
        waitUntil { list.findViewHolderForAdapterPosition(index) != null }
        return list.findViewHolderForAdapterPosition(index)!!.itemView
    }

    /**
     * Polls the owner's child fragment manager until a DialogFragment under the tag exists and has
     * a view. The lambda fills the captured var.
     */
    private fun dialogView(owner: Fragment, tag: String): View {
        var view: View? = null
        waitUntil { view = (owner.childFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.view; view != null }
        return view!!
    }

    /**
     * FragmentManager.findFragment walks up from the view to the fragment that owns it. The page's
     * dialogs live in that fragment's child fragment manager.
     */
    private fun pageFragment(list: CategoryManagerListView): CategoryManagerListFragment =
        androidx.fragment.app.FragmentManager.findFragment(list)

    /** The category's menu, as its row's swiped-open edit button opens it. */
    private fun menuOf(list: CategoryManagerListView, category: AccountingCategory): View {
        rowOf(list, category).findViewById<View>(R.id.category_manager_edit).performClick()
        return dialogView(pageFragment(list), "edit_select")
    }

    private fun categories(type: String) = io { repo.getCategoriesByType(uid, bookId, type) }

    /**
     * Tapping a parent's content row sets showSubCategory and inserts one
     * AccountingCategorySubWrapper. Its subList must match the repo's subcategories in order. The
     * income tab is then selected by invoking its callback directly.
     */
    @Test
    fun expenseAndIncomeCategoriesOfTheBookShowAndOneExpandsToItsSubs() {
        val manage = open(CategoryManageFragment::class.java, Bundle().apply { putString("type", "expense") })
        val expense = page(manage, 0)
        assertEquals(categories("expense").map { it.cid }, expense.data!!.map { it.cid })

        val parent = expense.data!!.first { it.hasSub }
        rowOf(expense, parent).findViewById<View>(R.id.category_manager_content).performClick()
        waitUntil { expense.showSubCategory == parent && (expense.adapter as app.recycler.HolderAdapter).items!!.any { it is com.valdavo.koiaccounting.data.model.AccountingCategorySubWrapper } }
        val wrapper = (expense.adapter as app.recycler.HolderAdapter).items!!
            .filterIsInstance<com.valdavo.koiaccounting.data.model.AccountingCategorySubWrapper>().single()
        assertEquals(io { repo.getSubCategories(uid, bookId, parent.cid) }.map { it.cid }, wrapper.subList.map { it.cid })

        manage.categoryTypeSelectorView.incomeClickCallback!!.invoke()
        val income = page(manage, 1)
        assertEquals(categories("income").map { it.cid }, income.data!!.map { it.cid })
    }

    /**
     * After recreation, CategoryPagerAdapter takes the restored pages, so the expense page reached
     * through manage is the one on screen. Expanding an expense parent and then tapping an income
     * row must leave the parent's isShowSub false.
     */
    @Test
    fun afterTheScreenIsRecreatedATapOnIncomeStillCollapsesTheExpandedExpenseCategory() {
        HostActivity.startFragment(Robolectric.buildActivity(HostActivity::class.java).setup().get(), CategoryManageFragment::class.java)
        val controller = Robolectric.buildActivity(HostActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        idle()
        controller.recreate()
        // The fragment from before recreation is gone, so the root fragment is looked up again on
        // the recreated activity.
        val manage = controller.get().supportFragmentManager.findFragmentByTag(HostActivity.ROOT_FRAGMENT_TAG) as CategoryManageFragment
        val expense = page(manage, 0)
        val parent = expense.data!!.first { it.hasSub }
        rowOf(expense, parent).findViewById<View>(R.id.category_manager_content).performClick()
        waitUntil { expense.showSubCategory == parent }
        manage.categoryTypeSelectorView.incomeClickCallback!!.invoke()
        val income = page(manage, 1)
        rowOf(income, income.data!!.first()).findViewById<View>(R.id.category_manager_content).performClick()
        waitUntil { !parent.isShowSub }
    }

    @Test
    fun categoryWithoutRecordsIsDeletedAndOneWithSubsIsRefused() {
        val list = page(open(CategoryManageFragment::class.java, Bundle().apply { putString("type", "expense") }), 0)
        val withSubs = list.data!!.first { it.hasSub }
        // A category with subs is refused with a toast and no confirm dialog.
        menuOf(list, withSubs).findViewById<View>(R.id.deleteButton).performClick()
        idle()
        assertEquals("该类别下包含二级类别，无法删除，请先删除二级类别", ShadowToast.getTextOfLatestToast())

        // The expanded category's sub row sits above the deleted one.
        rowOf(list, withSubs).findViewById<View>(R.id.category_manager_content).performClick()
        waitUntil { (list.adapter as app.recycler.HolderAdapter).items!!.any { it is com.valdavo.koiaccounting.data.model.AccountingCategorySubWrapper } }
        // Picks the first category after withSubs that has neither subs nor records; first throws
        // if none exists.
        val leaf = list.data!!.drop(list.data!!.indexOf(withSubs) + 1).first { !it.hasSub && !it.hasRecord }
        menuOf(list, leaf).findViewById<View>(R.id.deleteButton).performClick()
        val confirm = dialogView(pageFragment(list), "delete_confirm")
        // The leaf has no records, so the confirm dialog offers no transfer.
        assertEquals(View.GONE, confirm.findViewById<View>(R.id.transferButton).visibility)
        confirm.findViewById<View>(R.id.confirmButton).performClick()
        waitUntil { list.data!!.none { it.cid == leaf.cid } }
        // After the delete, the list must match the repo's expense categories in order.
        assertEquals(categories("expense").map { it.cid }, list.data!!.map { it.cid })
        waitUntil { ShadowToast.getTextOfLatestToast() == "类别已删除" }
        assertTrue(categories("expense").none { it.cid == leaf.cid })
    }

    @Test
    fun addCategoryRefusesEmptyNameThenSavesNameWithLinearIcon() {
        val add = open(CategoryAddFragment2::class.java, Bundle().apply { putString("type", "income") })
        val view = add.requireView()
        val grid = view.findViewById<RecyclerView>(R.id.icon_grid)
        waitUntil { grid.findViewHolderForAdapterPosition(0) != null }
        // The name is cleared after the icon tap, so the empty-name check does not depend on
        // anything the tap puts in the field.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        val name = view.findViewById<com.valdavo.koi.base.ui.widget.edittext.KoiInputTextView>(R.id.categoryInputTextView)
        name.setText("")
        view.findViewById<View>(R.id.saveImageView).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "请输入类别名称" }

        name.setText("奖学金")
        view.findViewById<View>(R.id.saveImageView).performClick()
        waitUntil { categories("income").any { it.name == "奖学金" } }
        // Grid position 0 is expected to hold the first icon of the first group in IconCategories,
        // and its iconKey is what gets stored.
        val first = IconCategories.getCategories().values.first()[0]
        assertEquals(first.iconKey, categories("income").first { it.name == "奖学金" }.icon)
        // The screen was opened with type income, so the new name must not appear among expense
        // categories.
        assertFalse(categories("expense").any { it.name == "奖学金" })
    }

    private fun tapIcon(screen: View, index: Int) {
        val grid = screen.findViewById<RecyclerView>(R.id.icon_grid)
        waitUntil { grid.findViewHolderForAdapterPosition(index) != null }
        grid.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        idle()
    }

    private fun input(screen: View, id: Int) = screen.findViewById<com.valdavo.koi.base.ui.widget.edittext.KoiInputTextView>(id)

    @Test
    fun addCategoryWithAnEmojiFoundBySearch() {
        val screen = open(CategoryAddFragment2::class.java, Bundle().apply { putString("type", "expense") }).requireView()
        // rightType switches to the icon set that the search runs on. Tapping the first result
        // fills the name with the search term, as the assertion below checks.
        screen.findViewById<View>(R.id.rightType).performClick()
        val search = input(screen, R.id.searchInputTextView).editText
        search.setText("红苹果")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        tapIcon(screen, 0)
        assertEquals("红苹果", input(screen, R.id.categoryInputTextView).text)
        screen.findViewById<View>(R.id.saveImageView).performClick()
        waitUntil { categories("expense").any { it.name == "红苹果" } }
        // For this icon, the stored value is the character string itself, not an iconKey as in the
        // other add tests.
        assertEquals("\uD83C\uDF4E", categories("expense").first { it.name == "红苹果" }.icon)
    }

    @Test
    fun editChangesNameAndIcon() {
        val category = categories("expense").first()
        // Opening the add screen with a "category" argument edits that category, so its cid must
        // stay the same while the name and icon change.
        val screen = open(CategoryAddFragment2::class.java, Bundle().apply { putParcelable("category", category) }).requireView()
        assertEquals(category.name, input(screen, R.id.categoryInputTextView).text)
        tapIcon(screen, 1)
        input(screen, R.id.categoryInputTextView).setText("早午餐")
        screen.findViewById<View>(R.id.saveImageView).performClick()
        waitUntil { categories("expense").any { it.cid == category.cid && it.name == "早午餐" } }
        val second = IconCategories.getCategories().values.first()[1]
        // Grid position 1 is expected to match the second icon of the first group.
        assertEquals(second.iconKey, categories("expense").first { it.cid == category.cid }.icon)
    }

    @Test
    fun subCategoryIsAddedUnderTheParentFromItsMenu() {
        val list = page(open(CategoryManageFragment::class.java, Bundle().apply { putString("type", "expense") }), 0)
        val parent = list.data!!.first()
        // The menu's add-sub button starts CategoryAddSubFragment through HostActivity, so it is
        // reached with openStarted. Its title must include the parent's name.
        menuOf(list, parent).findViewById<View>(R.id.addSubButton).performClick()
        val screen = openStarted<CategoryAddSubFragment>().requireView()
        assertEquals("添加子类别（父类别：${parent.name}）", screen.findViewById<TextView>(R.id.categoryAddTitle).text.toString())
        tapIcon(screen, 0)
        input(screen, R.id.categoryInputTextView).setText("宵夜")
        screen.findViewById<View>(R.id.saveImageView).performClick()
        waitUntil { io { repo.getSubCategories(uid, bookId, parent.cid) }.any { it.name == "宵夜" && it.type == "expense" } }
    }

    /**
     * Scrolls first so that the holder at that position gets bound, then waits for it.
     */
    private fun holderAt(list: RecyclerView, position: Int): RecyclerView.ViewHolder {
        list.scrollToPosition(position)
        waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!
    }

    @Test
    fun dragReordersMainCategoriesAndTheAddSheetShowsTheNewOrder() {
        // Drags the first row down two places and checks the order. With rows a, b, c, d, the
        // result is b, c, a, d. A fresh CategoryGridListViewModel, as the add sheet uses, must
        // then list the same order, which shows the new order was saved.
        val list = page(open(CategoryManageFragment::class.java, Bundle().apply { putString("type", "expense") }), 0)
        val before = list.data!!.map { it.cid }
        val drag = list.mCategoryManagerItemTouchCallback!!
        val dragged = holderAt(list, 0)
        drag.onMove(list, dragged, holderAt(list, 1))
        // Idling between the two moves lets the first move settle in the adapter before the same
        // holder is moved again.
        idle()
        drag.onMove(list, dragged, holderAt(list, 2))
        // clearView ends the drag; the list must show the new order from this point.
        drag.clearView(list, dragged)

        val expected = listOf(before[1], before[2], before[0]) + before.drop(3)
        assertEquals(expected, list.data!!.map { it.cid })
        val sheet = com.valdavo.koiaccounting.feature.addaccounting.CategoryGridListViewModel(app)
        waitUntil { io { sheet.categoryListByType("expense", null).first() }.filterIsInstance<AccountingCategory>().map { it.cid } == expected }
    }

    @Test
    fun categoryWithRecordsOffersTransferThenTheRecordsMove() {
        val source = categories("expense").first { io { repo.getSubCategories(uid, bookId, it.cid) }.isEmpty() }
        // A category without subs gets one record of 12 through the add sheet's view model;
        // collecting saveRecord's flow on IO writes it.
        val record = com.valdavo.koiaccounting.feature.addaccounting.AddAccountingViewModel(app).apply { category = source; amount = 12.0 }
        io { record.saveRecord().toList() }

        val list = page(open(CategoryManageFragment::class.java, Bundle().apply { putString("type", "expense") }), 0)
        menuOf(list, list.data!!.first { it.cid == source.cid }).findViewById<View>(R.id.deleteButton).performClick()
        val confirm = dialogView(pageFragment(list), "delete_confirm")
        // Deleting the category keeps its records (AccountCategoryRepo.deleteCategory), and the text says so.
        assertEquals("该类别下有记账数据，删除类别后这些数据仍会保留，可先将数据转移到其他类别", confirm.findViewById<TextView>(R.id.desc_text).text.toString())
        confirm.findViewById<View>(R.id.transferButton).performClick()

        val records = openStarted<CategoryTransferListFragment>().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil { (records.adapter?.itemCount ?: 0) > 1 }
        // The first row of the transfer list holds exactly one CheckBox, and it must be visible.
        val dayBox = holderAt(records, 0).itemView.findViewsOf(CheckBox::class.java).single()
        assertEquals(View.VISIBLE, dayBox.visibility)
        // Ticking the day's box selects that day's records, here the single record of 12.
        dayBox.isPressed = true
        dayBox.performClick()
        idle()
        (records.parent as View).findViewById<View>(R.id.next_step).performClick()

        val select = openStarted<CategoryTransferSelectFragment>().requireView()
        val targets = select.findViewById<RecyclerView>(R.id.category_list_view)
        waitUntil { (targets.adapter?.itemCount ?: 0) > 1 }
        // Other item types can sit in the target list, so this takes the first AccountingCategory
        // that is not the source.
        val target = (targets.adapter as app.recycler.HolderAdapter).items!!.indexOfFirst { it is AccountingCategory && it.cid != source.cid }
        holderAt(targets, target).itemView.performClick()
        select.findViewById<View>(R.id.sure_btn).performClick()
        // The toast counts the moved records; afterwards, hasRecord must be false on the source
        // and true on the target.
        waitUntil { ShadowToast.getTextOfLatestToast() == "1条数据成功转移" }
        val after = io { repo.buildCategoryList(uid, bookId, "expense") }.filterIsInstance<AccountingCategory>()
        assertFalse(after.first { it.cid == source.cid }.hasRecord)
        assertTrue(after.first { it.cid == ((targets.adapter as app.recycler.HolderAdapter).items!![target] as AccountingCategory).cid }.hasRecord)
    }

    @Test
    fun mainCategoryBecomesASubOfAnotherAndThenMainAgain() {
        val list = page(open(CategoryManageFragment::class.java, Bundle().apply { putString("type", "expense") }), 0)
        // The first main category without subs is moved under another main category, then back to
        // main.
        val child = list.data!!.first { !it.hasSub }
        menuOf(list, child).findViewById<View>(R.id.changeButton).performClick()
        lateinit var parents: com.valdavo.koiaccounting.feature.addaccounting.CategoryListView
        waitUntil {
            val found = dialogView(pageFragment(list), "category_select").findViewsOf(com.valdavo.koiaccounting.feature.addaccounting.CategoryListView::class.java)
            // Elvis binds tighter than >, so this reads (itemCount ?: 0) > 1, and an absent list
            // or adapter counts as not yet filled.
            found.firstOrNull()?.also { parents = it }?.adapter?.itemCount ?: 0 > 1
        }
        val index = (parents.adapter as app.recycler.HolderAdapter).items!!.indexOfFirst { it is AccountingCategory && it.cid != child.cid }
        val parent = (parents.adapter as app.recycler.HolderAdapter).items!![index] as AccountingCategory
        holderAt(parents, index).itemView.performClick()
        // The move is done only when the repo lists the child under the parent and the main list
        // no longer shows it.
        waitUntil { io { repo.getSubCategories(uid, bookId, parent.cid) }.any { it.cid == child.cid } && list.data!!.none { it.cid == child.cid } }

        rowOf(list, list.data!!.first { it.cid == parent.cid }).findViewById<View>(R.id.category_manager_content).performClick()
        lateinit var subItem: CategoryGridItemView
        // After the parent expands, its subs show as CategoryGridItemView cells; the cell with the
        // child's cid opens that sub's menu.
        waitUntil { list.findViewsOf(CategoryGridItemView::class.java).firstOrNull { it.getData()?.cid == child.cid }?.also { subItem = it } != null }
        subItem.performClick()
        val menu = dialogView(pageFragment(list), "edit_select")
        // For a sub, the menu's change button offers the way back to main. Once it is clicked, the
        // child's parentId must become null.
        assertEquals("改为主类别", menu.findViewById<TextView>(R.id.changeButton).text.toString())
        menu.findViewById<View>(R.id.changeButton).performClick()
        waitUntil { categories("expense").any { it.cid == child.cid && it.parentId == null } }
    }

    @Test
    fun categoryPickerReturnsTheTappedCategory() {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        var picked: AccountingCategory? = null
        // The picker is shown for the current book; onCategorySelected receives the category once
        // done is pressed.
        val picker = CategorySelectDialog.newInstance(bookId, null).apply { onCategorySelected = { picked = it } }
        picker.show(host.supportFragmentManager, "category_picker")
        lateinit var grid: com.valdavo.koiaccounting.feature.addaccounting.CategoryListView
        waitUntil {
            picker.view?.findViewsOf(com.valdavo.koiaccounting.feature.addaccounting.CategoryListView::class.java)
                ?.firstOrNull()?.also { grid = it }?.adapter?.itemCount ?: 0 > 1
        }
        // Position 1 of the grid must hold an AccountingCategory, and the cast fails otherwise.
        val tapped = (grid.adapter as app.recycler.HolderAdapter).items!![1] as AccountingCategory
        holderAt(grid, 1).itemView.performClick()
        picker.requireView().findViewById<View>(R.id.done_button).performClick()
        waitUntil { picked != null }
        assertEquals(tapped.cid, picked!!.cid)
    }

    /**
     * Collects every view of the given class depth-first, the view itself included, and returns an
     * empty list for a leaf of another class.
     */
    private fun <T : View> View.findViewsOf(cls: Class<T>): List<T> =
        if (cls.isInstance(this)) listOf(cls.cast(this)!!)
        else (this as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).findViewsOf(cls) } } ?: emptyList()
}
