/*
 * Runs the home tab, which shows one month of accounting records plus a budget overview in a
 * single list view. The date selector holds the current month. fetchData turns that month into a
 * "yyyy-MM" key, collects the list from the view model and hands it to the list view. The card,
 * budget and date rows are wired to dialogs and routes, and every edit, delete or dismiss ends in
 * reloadData, which refetches the selected month. EventBus events from other screens (sync, month,
 * budget and book changes) trigger the same reloads. In onViewCreated the views must be looked up
 * before setupListeners and initBookAndDate run, because both dereference the lateinit bookButton.
 */
package com.valdavo.koiaccounting.feature.home

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import accounting.user.feature.PendingChangeManager
import com.valdavo.koi.base.ui.widget.datepicker.DateSelectorView
import com.valdavo.koi.base.ui.widget.datepicker.MonthPicker
import com.valdavo.koiaccounting.R
import com.valdavo.koiaccounting.base.KoiBaseAppFragment
import com.valdavo.koiaccounting.data.model.AccountDetailDate
import com.valdavo.koiaccounting.data.room.entity.AccountingCategory
import com.valdavo.koiaccounting.data.room.views.AccountDetailView
import com.valdavo.koiaccounting.feature.addaccounting.AddAccountingFragment
import com.valdavo.koiaccounting.feature.book.BookButton
import com.valdavo.koiaccounting.feature.budget.BudgetOverviewAreaViewHolder
import com.valdavo.koiaccounting.feature.category.CategorySelectDialog
import com.valdavo.koiaccounting.feature.detail.AccountingDetailDialog
import com.valdavo.koiaccounting.feature.detail.AccountingDetailListView
import com.valdavo.koiaccounting.feature.detail.AccountingDetailCardViewHolder
import com.valdavo.koiaccounting.feature.detail.AccountingDetailDateViewHolder
import com.valdavo.koiaccounting.feature.quickedit.QuickEditAccountDetailDialog
import com.valdavo.koiaccounting.feature.quickedit.QuickEditAmountDialog
import com.valdavo.koiaccounting.feature.sync.KoiSyncEvent
import refresh.Refreshable
import com.valdavo.router.HFRouter
import common.PageNameProvider
import app.ui.launchInFragment
import app.common.formatDateAs
import app.common.monthOf
import app.common.parseDate
import app.common.padTwoDigits
import app.common.formatYearPattern
import event.BookChangedEvent
import event.BudgetChangedEvent
import event.MonthChangedEvent
import event.SyncEvent
import analytics.BudgetPageListener
import com.valdavo.koiaccounting.core.log.AppLogger
import login.LoginHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Date

/**
 * Also acts as the Refreshable and page-name provider for the tab, and serves the budget page
 * listener role.
 */
class HomeFragment : KoiBaseAppFragment(), PageNameProvider, BudgetPageListener, Refreshable {
    /**
     * Scoped to this fragment by the viewModels delegate and created lazily on first access, so
     * every coroutine below shares one instance.
     */
    private val viewModel by viewModels<HomeViewModel>()
    /**
     * View references stay null until onViewCreated, which is why the event handlers reach them
     * only through safe calls.
     */
    private var toolbar: HomeToolbarView? = null
    private lateinit var bookButton: BookButton
    private var detailListView: AccountingDetailListView? = null
    private var dateSelector: DateSelectorView? = null

    /**
     * Dispatches on the event's page string: "home" refetches the month list and "budget"
     * refetches only the budget block. Any other page, or a null event, is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(syncEvent: SyncEvent?) {
        if (syncEvent?.page == "home") {
            reloadData()
        } else if (syncEvent?.page == "budget") {
            reloadBudget()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(monthChangedEvent: MonthChangedEvent?) {
        if (monthChangedEvent != null && monthChangedEvent.date != null) {
            // setDate is skipped when the selector already shows that month, so a repeated event
            // does not reset the selector.
            dateSelector?.takeIf {
                !it.isSameDate(monthChangedEvent.date)
            }?.setDate(
                monthChangedEvent.date
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(it: BudgetChangedEvent) {
        reloadBudget()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(it: BookChangedEvent) {
        // The book name and colour are updated only once the view exists. The month data is
        // reloaded either way, although reloadData does nothing for the list while the selector is
        // null.
        if (::bookButton.isInitialized) {
            bookButton.setBookName(currentBook.bookName)
            bookButton.setBookColor(currentBook.bookColor)
        }
        reloadData()
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        return layoutInflater.inflate(
            R.layout.app_frag_home,
            viewGroup,
            false
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered in onAttach and unregistered in onDestroy, so events can arrive before
        // onViewCreated or after the view is destroyed; handlers must tolerate null views, and the
        // BookChangedEvent handler skips the lateinit bookButton until onViewCreated has set it.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the toolbar reflects the current user each time the tab becomes
        // visible. Before the view exists it is a no-op.
        toolbar?.setUser(currentUser)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        toolbar = view.findViewById(R.id.view_home_toolbar)
        bookButton = view.findViewById(R.id.btn_book_name)
        detailListView = view.findViewById(R.id.card_account_detail)
        dateSelector = view.findViewById(R.id.view_date_selector)
        setupListeners()
        initBookAndDate()
    }

    /**
     * Defaults the selector to the current month and immediately fetches that month's list. If the
     * selector is missing, nothing is fetched.
     */
    private fun initBookAndDate() {
        bookButton.setBookName(currentBook.bookName)
        bookButton.setBookColor(currentBook.bookColor)
        dateSelector?.setDate(Date())
        dateSelector?.date?.apply {
            fetchData(this)
        }
    }

    private fun setupListeners() {
        // Every emission of the sync flow logs the result, triggers a home reload through the bus
        // and stops the toolbar's sync animation.
        toolbar?.onSyncClick = {
            this.launchInFragment {
                getViewModelInstance().syncData().collect {
                    AppLogger.tag("sync").info("sync finish")
                    // The "home" page makes onMessageEvent(SyncEvent) reload this month.
                    EventBus.getDefault().post(SyncEvent("home"))
                    toolbar?.cancelSyncAnimation()
                }
            }
        }

        bookButton.setOnClickListener {
            // Navigation to book management happens only when the login check passes.
            if (LoginHelper.checkLogin(currentUser, context)) {
                HFRouter.build("koi://book/manage")
                    .navigation(requireContext())
            }
        }
        // Stepping backward or forward only refetches the list. Unlike reloadData, it does not run
        // the token check.
        dateSelector?.setOnPreviousCallback { pre: Date -> this.fetchData(pre) }
        dateSelector?.setOnNextCallback { next: Date -> this.onNextDate(next) }
        dateSelector?.setOnDateTextClickCallback { it: Date -> this.showMonthPicker(it) }
        // Each holder type gets a bind callback that wires its click handlers back into this
        // fragment. The overview container is registered without one. If the adapter is null,
        // nothing is registered.
        detailListView?.mAdapter?.apply {
            this.registerHolder(OverviewAreaContainerViewHolder::class.java)
            this.registerHolder(BudgetOverviewAreaViewHolder::class.java) { holder ->
                this@HomeFragment.bindBudgetHolder(holder)
            }
            this.registerHolder(AccountingDetailCardViewHolder::class.java) { holder ->
                this@HomeFragment.bindDetailHolder(holder)
            }
            this.registerHolder(AccountingDetailDateViewHolder::class.java) { holder ->
                this@HomeFragment.bindDailyHolder(holder)
            }
        }
    }

    private fun onNextDate(next: Date) {
        fetchData(next)
    }

    private fun showMonthPicker(it: Date) {
        // The picker opens on the selector's current year and month.
        val newInstance: MonthPicker = MonthPicker.newInstance(
            it.formatYearPattern(),
            padTwoDigits(monthOf(it))
        )
        newInstance.onSelected = { year: String?, month: String? ->
            this.onMonthPicked(
                year.orEmpty(),
                month.orEmpty()
            )
        }
        newInstance.show(childFragmentManager, "month_pick")
    }

    private fun onMonthPicked(year: String, month: String) {
        if (dateSelector != null) {
            // Builds text such as "<year>-<month>" and parses it with the same "yyyy-MM" pattern
            // used for fetching. If parsing yields null, the selector falls back to the current
            // date instead of staying on the old month.
            val it = "$year-$month".parseDate(
                "yyyy-MM"
            )
            dateSelector?.setMonthDate(it ?: Date())
        }
        // reloadData reads the date back from the selector, so it fetches whatever setMonthDate
        // left there.
        reloadData()
    }

    fun onCategoryPicked(view: AccountDetailView?, category: AccountingCategory?) {
        updateCategory(
            view,
            category
        )
    }

    fun reloadBudget() {
        // Returns silently when there is no selector or no date, so a budget event that arrives
        // before the view exists is dropped.
        val date = dateSelector?.date ?: return
        val format = date.formatDateAs("yyyy-MM")
        this.launchInFragment {
            getViewModelInstance().getOverviewAreaTotalBudget(format).collect { budgetData ->
                detailListView?.setBudgetData(budgetData)
            }
        }
    }

    fun reloadData() {
        // Refetches whichever month the selector currently shows. Every dialog and edit path in
        // this class calls this method, so they all land back on the same month.
        dateSelector?.date?.apply {
            fetchData(this)
        }

        // Checks the login token and logs the outcome
        this.launchInFragment {
            PendingChangeManager.getInstance().checkTokenValidity().collect { result ->
                AppLogger.tracker().d(result, "tokenValid collect")
            }
        }.onError { this.logTokenError(it) }
    }

    fun deleteRecord(view: AccountDetailView?) {
        this.launchInFragment {
            // The start time is captured before the delete so that the log line reports the
            // elapsed milliseconds once the view model's flow emits.
            val currentTimeMillis = System.currentTimeMillis()
            getViewModelInstance().deleteAccountRecord(view).collect {
                AppLogger.tag("record").debug("deleteAccountRecord end " + (System.currentTimeMillis() - currentTimeMillis))
                reloadData()
            }
        }
    }

    fun showEditDialog(view: AccountDetailView?) {
        // A null record opens no editor.
        if (view == null) {
            return
        }
        AddAccountingFragment.newInstance(view).apply {
            // Closing the add/edit sheet always refreshes the list, whether or not anything was
            // saved.
            this.setDismissCallback { di: DialogInterface -> this@HomeFragment.onAddDialogDismiss(di) }
            this.show(this@HomeFragment.childFragmentManager, "add_dialog")
        }
    }

    private fun onAddDialogDismiss(di: DialogInterface) {
        reloadData()
    }

    override val pageName: String = "home_tab"

    /**
     * An external refresh request goes through the same path as an in-page reload.
     */
    override fun refresh() = reloadData()

    fun fetchData(date: Date) {
        val format = date.formatDateAs("yyyy-MM")
        this.launchInFragment {
            // Each emission replaces the whole list in the view, so repeated emissions for the
            // same month overwrite each other.
            getViewModelInstance().getHomeListData(format).collect { items ->
                detailListView?.setData(items)
            }
        }.onError { this.logFetchError(it) }
        // Posted on every fetch, including the month-stepping and reload paths.
        EventBus.getDefault().post(KoiSyncEvent())
    }

    fun getViewModelInstance(): HomeViewModel {
        return viewModel
    }

    private fun bindBudgetHolder(holder: BudgetOverviewAreaViewHolder) {
        // The two budget actions open the budget route, one with set_budget=1 and one without.
        holder.mItemView.onSetBudgetClick = {
            openSetBudget()
        }
        holder.mItemView.onBudgetOverviewClick = {
            openBudget()
        }
    }

    private fun bindDetailHolder(cardViewHolder: AccountingDetailCardViewHolder) {
        // Four row actions branch from each card. The category opens the picker, the amount and
        // the title open quick-edit dialogs, and a tap on the whole card opens the detail dialog.
        cardViewHolder.cardView.categoryClickCallback = { detail ->
            this@HomeFragment.onCategoryClick(detail)
        }
        cardViewHolder.cardView.inputAmountClickCallback = { detail ->
            this@HomeFragment.showAmountEditor(detail)
        }
        cardViewHolder.cardView.inputTitleClickCallback = { detail ->
            this@HomeFragment.showTitleEditor(detail)
        }
        cardViewHolder.cardView.itemClickCallback = { detail ->
            this@HomeFragment.showDetailDialog(detail)
        }
    }

    private fun bindDailyHolder(holder: AccountingDetailDateViewHolder) {
        holder.clickListener = { date ->
            this@HomeFragment.openDailyShare(date)
        }
    }

    private fun openDailyShare(date: AccountDetailDate?) {
        // Skips navigation when the fragment is no longer attached. A missing date is passed on as
        // an empty string.
        val context = context
        if (context != null) {
            val d = HFRouter.build("koi://share/daily")
            val s = date?.dateOriginal ?: ""
            d.putString("date", s)
                .navigation(context)
        }
    }

    private fun onCategoryClick(detail: AccountDetailView?) {
        updateCategoryPicker(detail)
    }

    /**
     * Passes the record's book id and cid (either may be null) to the picker. The chosen category
     * flows through onCategoryPicked into updateCategory.
     */
    fun updateCategoryPicker(detail: AccountDetailView?) {
        val newInstance: CategorySelectDialog = CategorySelectDialog.newInstance(
            detail?.bookId,
            detail?.cid
        )
        newInstance.onCategorySelected = { category: AccountingCategory? ->
            this.onCategoryPicked(
                detail,
                category
            )
        }
        newInstance.show(childFragmentManager, "category_select")
    }

    fun updateCategory(
        detail: AccountDetailView?,
        category: AccountingCategory?
    ) {
        this.launchInFragment {
            // The list is refetched only after the view model's update flow emits.
            getViewModelInstance().updateCategory(detail, category).collect {
                reloadData()
            }
        }
    }

    private fun showAmountEditor(detail: AccountDetailView?) {
        val quickEditAmountDialog = QuickEditAmountDialog()
        val bundle = Bundle()
        bundle.putParcelable("detail", detail)
        bundle.putString("edit_type", "amount")
        quickEditAmountDialog.setArguments(bundle)
        // Any dismissal of the amount editor reloads the month, whether or not the amount changed.
        quickEditAmountDialog.setOnDismissCallback { this.reloadData() }
        quickEditAmountDialog.show(childFragmentManager, "quick_edit")
    }

    private fun showTitleEditor(detail: AccountDetailView?) {
        val quickEditAccountDetailDialog = QuickEditAccountDetailDialog()
        val bundle = Bundle()
        bundle.putParcelable("detail", detail)
        quickEditAccountDetailDialog.setArguments(bundle)
        // A category tap inside the title editor opens the category picker for the same record,
        // layered over the editor.
        quickEditAccountDetailDialog.setOnCategoryClick { onCategoryClick(detail) }
        quickEditAccountDetailDialog.setOnDismissCallback { this.reloadData() }
        quickEditAccountDetailDialog.show(childFragmentManager, "quick_edit_amount")
    }

    private fun showDetailDialog(detail: AccountDetailView?) {
        val accountingDetailDialog = AccountingDetailDialog()
        accountingDetailDialog.setDetail(detail)
        // A delete uses the record the dialog hands back, while an edit reopens the originally
        // tapped record.
        accountingDetailDialog.setOnDeleteCallback { detailView -> deleteRecord(detailView) }
        accountingDetailDialog.setOnEditCallback { showEditDialog(detail) }
        // A modification shows a toast before reloading the month.
        accountingDetailDialog.setOnModifiedCallback {
            showToast("修改完成")
            reloadData()
        }
        accountingDetailDialog.show(childFragmentManager, "detail_dialog")
    }

    private fun openSetBudget() {
        HFRouter.build("koi://budget?set_budget=1")
            .navigation(requireContext())
    }

    private fun openBudget() {
        HFRouter.build("koi://budget")
            .navigation(requireContext())
    }

    private fun logFetchError(it: Throwable) {
        // A failed list fetch is logged under the "home" tag and leaves the list showing its
        // previous data.
        AppLogger.tag("home").e(it)
    }

    private fun logTokenError(it: Throwable) {
        AppLogger.tracker().error(it, "tokenValid fail")
    }
}
