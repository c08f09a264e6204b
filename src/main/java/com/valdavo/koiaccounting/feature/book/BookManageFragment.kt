/*
 * Shows the user's accounting books in a list and lets them switch to, add, edit, archive or
 * delete a book. onViewCreated sets up the toolbar, the "more" menu, the swipe gesture and the
 * adapter, then reloadBooks feeds the ViewModel's book flow into the adapter while the fragment is
 * at least STARTED. Edit, archive and delete first open a dialog on childFragmentManager. After
 * the dialog is confirmed or dismissed, the ViewModel call runs and reloadBooks collects the list
 * again. One BookSwipeCallback is shared by the ItemTouchHelper and the item callbacks, so a click
 * can close a row whose buttons were swiped open.
 */
package com.valdavo.koiaccounting.feature.book

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.BudgetPageListener
import com.valdavo.koiaccounting.R
import app.recycler.HolderAdapter
import app.ui.launchInFragment
import app.ui.immersive.StatusBarHelper
import com.valdavo.koi.base.ui.base.KoiBaseConfirmDialog
import com.valdavo.koi.base.ui.widget.dialog.KoiBottomMenuDialog
import com.valdavo.koi.base.ui.widget.toolbar.KoiToolbarView
import com.valdavo.koiaccounting.base.KoiBaseAppFragment
import com.valdavo.koiaccounting.data.room.entity.AccountingBook
import com.valdavo.koiaccounting.feature.sync.KoiSyncEvent
import com.valdavo.router.HFRouter
import com.valdavo.router.annotation.Router
import app.util.dp2px
import org.greenrobot.eventbus.EventBus
import popup.PopupMenuView
import com.valdavo.koiaccounting.core.log.AppLogger
import event.BookChangedEvent
import app.menu.MenuItem

@Router("koi://book/manage")
class BookManageFragment : KoiBaseAppFragment(), BudgetPageListener {

    /**
     * Looked up once, on first access, from the fragment's root view. Kotlin's lazy keeps whatever
     * the first read returns, null included, so these must first be read after onCreateView has
     * returned the layout.
     */
    private val toolbar: KoiToolbarView? by lazy {
        view?.findViewById(R.id.toolbar)
    }
    private val recyclerView: RecyclerView? by lazy {
        view?.findViewById(R.id.recyclerView)
    }
    private val emptyView: View? by lazy {
        view?.findViewById(R.id.emptyView)
    }
    /**
     * Scoped to this fragment, so the same ViewModel survives configuration changes.
     */
    private val viewModel by viewModels<BookManagerViewModel>()

    /**
     * Returns null until onViewCreated installs the adapter, because the cast is to a nullable
     * type.
     */
    private fun bookAdapterOf(): HolderAdapter? = (recyclerView?.adapter as HolderAdapter?)

    override val pageName get() = "book_manage"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragmentBookManage, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        StatusBarHelper.setLightMode(requireActivity(),true)
        StatusBarHelper.setTransparent(requireActivity())
        // Toolbar 设置
        toolbar?.setOnBackClickCallback { finishActivity() }

        // “更多”按钮点击
        view.findViewById<View>(R.id.moreButton)
            .setOnClickListener { showMoreMenu(it) }

        // 滑动手势
        val swipeHelper = BookSwipeCallback()

        // RecyclerView 初始化
        recyclerView?.layoutManager = LinearLayoutManager(requireContext())
        // Only BookItemHolder gets a binder; it wires each row's callbacks to the shared
        // swipeHelper. BookItemAddViewHolder is registered with no binder.
        recyclerView?.adapter = HolderAdapter(requireContext()).apply {
            registerHolder(BookItemHolder::class.java) { holder ->
                bindHolder(swipeHelper, holder)
            }
            registerHolder(BookItemAddViewHolder::class.java)
        }
        // 关联滑动手势
        ItemTouchHelper(swipeHelper).attachToRecyclerView(recyclerView)

        // 空视图点击
        emptyView?.setOnClickListener { onAddClicked(it) }

        // 加载数据
        reloadBooks()
    }

    // ========== 数据加载 ==========
    private fun reloadBooks() {
        launchInFragment {
            // flowWithLifecycle pauses collection below STARTED and resumes it on return, so each
            // list emission is applied only while the screen is visible.
            viewModel.getAllBook()
                .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .collect { books -> bookAdapterOf()?.setItems(books) }
        }
    }

    // ========== 行为方法 ==========

    @SuppressLint("NotifyDataSetChanged")
    fun switchToBook(book: AccountingBook?) {
        // The current book is changed before the adapter refresh and the two events, so the rebind
        // and the events both come after the switch. The activity closes last.
        BookManager.getInstance().setCurrentBook(book)
        recyclerView?.adapter?.notifyDataSetChanged()
        EventBus.getDefault().post(BookChangedEvent())
        EventBus.getDefault().post(KoiSyncEvent())
        activity?.finish()
    }

    fun confirmArchiveBook(book: AccountingBook?) {
        KoiBaseConfirmDialog().apply {
            setTitle("确定要归档这个账本吗？")
            setMessage("归档账本后，此账本将不再在账本管理界面显示，但账本中的数据并没有消失，在统计中依然可以看到账本数据")
            setConfirmText("确认归档")
            setCancelText("取消")
            // Archiving runs only from the confirm button. Cancelling does nothing.
            setOnConfirm { archiveBookAction(book) }
        }.show(childFragmentManager, "confirm_dialog")
    }

    fun archiveBookAction(book: AccountingBook?) {
        launchInFragment {
            // Every value the archive flow emits triggers a fresh reload of the list.
            viewModel.archiveBook(book)
                .collect { reloadBooks() }
        }
    }

    fun showEditBookDialog(book: AccountingBook?) {
        BookAddDialog().apply {
            // The book is passed under the "book" key. onAddClicked opens the same dialog without
            // this argument.
            arguments = Bundle().apply { putParcelable("book", book) }
            setDismissListener { onEditDialogDismissed(it) }
        }.show(childFragmentManager, "edit_dialog")
    }

    fun onEditDialogDismissed(dialog: DialogInterface) {
        // Reloads on every dismissal, whether the edit was saved or cancelled.
        reloadBooks()
    }

    fun confirmDeleteBook(book: AccountingBook?) {
        KoiBaseConfirmDialog().apply {
            // A null book or null name shows as an empty name inside the brackets.
            setMessage("确认删除「${book?.bookName ?: ""}」和账本下所有记账数据吗？")
            setConfirmText("确认删除")
            setCancelText("取消")
            setOnConfirm { deleteBookAction(book) }
        }.show(childFragmentManager, "confirm_dialog")
    }

    private fun deleteBookAction(book: AccountingBook?) {
        launchInFragment {
            viewModel.deleteBook(book)
                .collect { code ->
                    showToast("账本「${book?.bookName}」" + "已删除")
                    // The ViewModel reports "changeBook" when the deleted book was the current
                    // one; only then is a BookChangedEvent posted so other screens pick up the
                    // replacement book.
                    if (code == "changeBook") {
                        EventBus.getDefault().post(BookChangedEvent())
                    }
                    reloadBooks()
                }
        }.onError {
            // Errors from this delete launch are logged under the "book" tag.
            logBookError(it)
        }
    }

    fun logBookError(throwable: Throwable) {
        AppLogger.tag("book").e(throwable)
    }

    fun onAddClicked(view: View) {
        BookAddDialog().apply {
            // No arguments are set, unlike showEditBookDialog. Any dismissal reloads the list.
            setDismissListener { onAddDialogDismissed(it) }
        }.show(childFragmentManager, "book_add")
    }

    fun onAddDialogDismissed(dialog: DialogInterface) {
        reloadBooks()
    }

    fun finishActivity() {
        activity?.finish()
    }

    fun showMoreMenu(view: View) {
        // Each lambda ignores its argument and opens a page by its router path.
        val list = arrayListOf(
            MenuItem("排序") { openSortPage(it) },
            MenuItem("查看归档") { openArchivePage(it) },
        )
        PopupMenuView(requireContext(), list)
            .createWindow()
            .showAsDropDown(view, dp2px(-80), 0)
    }

    fun openSortPage(item: Any?) {
        HFRouter.build("koi://book/sort")
            .navigation(requireContext())
    }

    fun openArchivePage(item: Any?) {
        HFRouter.build("koi://book/archive")
            .navigation(requireContext())
    }

    private fun bindHolder(
        swipeCallback: BookSwipeCallback,
        holder: BookItemHolder
    ) {
        holder.getItemView().apply {
            // Edit and delete close the swiped-open row after they act. The more button passes the
            // book to showBookMenu without touching the swipe state.
            setItemClickCallback { onBookClicked(swipeCallback, it) }
            setEditClickCallback { onEditClicked(swipeCallback, it) }
            setDelClickCallback { onDeleteClicked(swipeCallback, it) }
            setMoreClickCallback { showBookMenu(it) }
        }
    }

    fun onBookClicked(swipeCallback: BookSwipeCallback, bean: AccountingBook?) {
        // When a row's buttons are swiped open, the first tap only closes them. The book is
        // switched only by a tap on a closed row.
        if (swipeCallback.isRightButtonVisible()) {
            swipeCallback.resetState()
        } else {
            switchToBook(bean)
        }
    }

    fun onEditClicked(swipeCallback: BookSwipeCallback, bean: AccountingBook?) {
        showEditBookDialog(bean)
        // The swipe state is reset after the edit dialog is shown, so the row closes behind it.
        swipeCallback.resetState()
    }

    fun onDeleteClicked(swipeCallback: BookSwipeCallback, bean: AccountingBook?) {
        confirmDeleteBook(bean)
        swipeCallback.resetState()
    }

    fun showBookMenu(book: AccountingBook?) {
        // A null book and the default book get no menu, so the default book cannot be edited,
        // archived or deleted from this menu.
        if (book == null || book.isDefBook()) return
        KoiBottomMenuDialog()
            .apply {
                addMenuItems(
                    mutableListOf(
                        MenuItem("编辑账本") {
                            // Inside apply, this is the KoiBottomMenuDialog, so each handler can
                            // dismiss the menu that launched it.
                            editBookFromMenu(book, this, it)
                        },
                        MenuItem("归档账本") {
                            archiveBookFromMenu(book, this, it)
                        },
                        MenuItem("删除账本") {
                            deleteBookFromMenu(book, this, it)
                        },
                    )
                )
            }
            .show(childFragmentManager, "edit_select")
    }

    fun editBookFromMenu(book: AccountingBook?, dialog: KoiBottomMenuDialog, it: Any?) {
        showEditBookDialog(book)
        // The next dialog is shown before the menu is dismissed. Dismissing with state loss
        // allowed avoids a failure if the fragment's state is already saved.
        dialog.dismissAllowingStateLoss()
    }

    fun archiveBookFromMenu(book: AccountingBook?, dialog: KoiBottomMenuDialog, it: Any?) {
        // Archiving waits for the confirm dialog. Only the menu is closed here.
        confirmArchiveBook(book)
        dialog.dismissAllowingStateLoss()
    }

    fun deleteBookFromMenu(book: AccountingBook?, dialog: KoiBottomMenuDialog, it: Any?) {
        // Deleting waits for the confirm dialog. Only the menu is closed here.
        confirmDeleteBook(book)
        dialog.dismissAllowingStateLoss()
    }
}
