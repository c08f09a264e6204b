/*
 * Runs the budget page, which shows a total-budget header above a list of per-category budgets.
 * Each part is fed by a view-model flow that is collected only while the fragment is resumed. Taps
 * on the header, on list rows and on the add row open dialogs to add, edit or delete budgets.
 * Delete and clear go through the view model and then post a BudgetEvent. The fragment stays
 * registered with EventBus from onAttach to onDestroy, so those events, including its own, reach
 * onMessageEvent and reload the header, the list or both. Views are bound in onViewCreated, which
 * must run before any load, because the lateinit fields are read there.
 */
package com.valdavo.koiaccounting.feature.budget

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.BudgetPageListener
import com.valdavo.koiaccounting.R
import app.recycler.DividerDecoration
import app.recycler.HolderAdapter
import app.ui.launchInFragment
import app.ui.immersive.StatusBarHelper as StatusBarUtils
import com.valdavo.koi.net.ErrorToast
import com.valdavo.koiaccounting.base.KoiBaseAppFragment
import com.valdavo.koiaccounting.data.room.entity.AccountingBudget
import com.valdavo.router.annotation.Router
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.flowOn
import org.greenrobot.eventbus.ThreadMode
import com.valdavo.koiaccounting.core.log.AppLogger
import app.util.DensityUtils
import event.BudgetChangedEvent as BudgetEvent

@Router(value = ["koi://budget"])
/**
 * 预算管理主页
 */
class BudgetManageFragment : KoiBaseAppFragment(), BudgetPageListener {
    private val viewModel by viewModels<BudgetManageFragmentViewModel>()
    lateinit var budgetTotalView: BudgetTotalView
    lateinit var addCategoryBudgetTitleLayout: View
    lateinit var categoryBudgetListView: RecyclerView
    lateinit var clearBudgetView: View
    /**
     * Each field holds the Job of the latest collector so that the next load can cancel it;
     * without this, every event would add another collector writing to the same view.
     */
    private var budgetListJob: Job? = null
    private var budgetTotalJob: Job? = null

    override val pageName: String
        get() = "budget"

    /**
     * Reads the adapter set in onViewCreated on every access; before that the lateinit list field
     * throws.
     */
    private val categoryAdapter: HolderAdapter?
        get() {
            return categoryBudgetListView.adapter as HolderAdapter?
        }

    /**
     * ctx must be a FragmentActivity or the cast throws; the dialog is shown on the activity's
     * fragment manager, not on childFragmentManager. A null budget is still stored under "budget".
     */
    fun showBudgetEditDialog(ctx: Context, budget: AccountingBudget?) {
        MobclickAgent.onEvent(ctx, pageName, "edit_budget")
        val fm = (ctx as FragmentActivity).supportFragmentManager
        val dialog = BudgetEditTotalAmountDialog()
        val arguments = Bundle().apply {
            putParcelable("budget", budget)
        }
        dialog.arguments = arguments
        dialog.show(fm, "edit_budget")
    }

    fun loadBudgetCategories() {
        // Each call replaces the previous collector; with RESUMED, collection pauses while the fragment
        // is below RESUMED and restarts the upstream flow when it resumes.
        launchInFragment {
            budgetListJob?.cancel()
            // The old job is cancelled before this coroutine stores its own Job, so a call never
            // cancels itself.
            budgetListJob = currentCoroutineContext()[Job]
            viewModel.getBudgetList()
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .flowOn(Dispatchers.Main)
                .collect {
                    categoryAdapter?.setItems(it)
                }
        }
    }

    fun loadBudgetTotal() {
        // Same cancel-then-store pattern as the category list, applied to the header view.
        launchInFragment {
            budgetTotalJob?.cancel()
            budgetTotalJob = currentCoroutineContext()[Job]
            viewModel.getBudgetTotal()
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .flowOn(Dispatchers.Main)
                .collect {
                    budgetTotalView.setData(it)
                }
        }
    }

    private fun reloadAll() {
        // Each load starts its own coroutine, so this order only sets which one starts first.
        loadBudgetTotal()
        loadBudgetCategories()
    }

    fun deleteBudget(budget: AccountingBudget?) {
        MobclickAgent.onEvent(context, pageName, "delete_budget")
        launchInFragment {
            // The posted event carries the default type, which onMessageEvent handles in its else
            // branch and so reloads both views. Example: a categoryName of "Food" gives
            // 「Food」预算已删除, while a null or blank name gives the generic text.
            viewModel.deleteBudget(budget).collect {
                EventBus.getDefault().post(BudgetEvent())
                val categoryName = budget?.categoryName
                val message = if (!categoryName.isNullOrBlank()) "「${categoryName}」预算已删除" else "预算已删除"
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }
        }.onError {
            ErrorToast.showErrorToast(context, it)
            AppLogger.tag("budget").error(it)
        }
    }

    fun clearBudget() {
        MobclickAgent.onEvent(context, pageName, "clear_budget")
        // The button is disabled while the loading dialog is up to block repeat taps; both the
        // success path and the error path dismiss the dialog and enable the button again.
        clearBudgetView.isEnabled = false
        showLoadingDialog()
        launchInFragment {
            viewModel.clearBudget().collect {
                dismissLoadingDialog()
                clearBudgetView.isEnabled = true
                EventBus.getDefault().post(BudgetEvent())
            }
        }.onError {
            dismissLoadingDialog()
            clearBudgetView.isEnabled = true
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Pairs with unregister in onDestroy, so each attach registers once.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_budget_manage, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BudgetEvent?) {
        // A type of "category" reloads only the list and "total" only the header; a null event or
        // any other type reloads both.
        when (event?.type) {
            "category" -> {
                loadBudgetCategories()
            }
            "total" -> {
                loadBudgetTotal()
            }
            else -> {
                loadBudgetTotal()
                loadBudgetCategories()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        AppLogger.tag("budget").info("BudgetManageFragment onResume")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        StatusBarUtils.setLightStatusBar(requireActivity(), true)
        StatusBarUtils.setStatusBarTransparent(requireActivity())
        clearBudgetView = view.findViewById(R.id.clearBudgetView)
        clearBudgetView.setOnClickListener {
            clearBudget()
        }
        budgetTotalView = view.findViewById(R.id.budgetTotalView)
        addCategoryBudgetTitleLayout = view.findViewById<View>(R.id.addCategoryBudgetTitleLayout)!!
        categoryBudgetListView = view.findViewById(R.id.categoryBudgetListView)
        budgetTotalView.onBudgetEditClickCallback = { budget ->
            if (null == budget) {
                BudgetEditTotalAmountDialog().show(childFragmentManager, "budget_add")
            } else {
                val dialog = BudgetEditMenuSelectDialog()
                dialog.firstAction = {
                    showBudgetEditDialog(dialog.requireContext(), budget)
                }
                dialog.secondAction = {
                    deleteBudget(budget)
                }
                dialog.show(childFragmentManager, "budget_edit_menu")
            }
        }
        val ctx = requireContext()
        val adapter = HolderAdapter(ctx)
        // The listener reads holder.getBudget() at click time, so a recycled holder acts on the
        // item it currently shows.
        adapter.registerHolder(BudgetCategoryViewHolder::class.java) { holder ->
            holder.itemView.setOnClickListener {
                val dialog = BudgetEditMenuSelectDialog()
                dialog.firstAction = {
                    val budget = holder.getBudget()
                    val arguments = Bundle()
                    arguments.putParcelable("budget", budget)
                    arguments.putString("categoryName", budget?.categoryName)
                    arguments.putString("categoryId", budget?.categoryId)
                    arguments.putDouble("amount",budget?.amount?:0.0)
                    val editBudgetDialog = BudgetEditCategoryAmountDialog()
                    editBudgetDialog.arguments = arguments
                    editBudgetDialog.show(childFragmentManager, "edit_budget")
                }
                dialog.secondAction = {
                    deleteBudget(holder.getBudget())
                }
                dialog.show(childFragmentManager, "edit_select")
            }
        }
        categoryBudgetListView.adapter = adapter
        categoryBudgetListView.layoutManager = LinearLayoutManager(context)
        val dividerDecoration = DividerDecoration()
        // A 10 dp gap is converted to pixels for the current screen density.
        dividerDecoration.setDividerSize(DensityUtils.dpToPx(10))
        categoryBudgetListView.addItemDecoration(dividerDecoration)
        addCategoryBudgetTitleLayout.setOnClickListener {
            MobclickAgent.onEvent(context, pageName, "add_budget")
            val dialog = BudgetCategoryAddDialog()
            // Only the category list reloads after an add; the total header is not refreshed here.
            dialog.setOnCategoryAddedListener { _ ->
                loadBudgetCategories()
            }
            dialog.show(childFragmentManager, "budget_category_add")
        }
        reloadAll()
        val setBudget = arguments?.getString("set_budget")
        AppLogger.tag("budget").info("setBudget " + setBudget)
        // Only the exact string "1" opens the add-total dialog, 300 ms later through the view's
        // queue; a missing or different value does nothing.
        if (setBudget == "1") {
            view.postDelayed({
                BudgetEditTotalAmountDialog().show(childFragmentManager, "budget_add")
            }, 300L)
        }
        MobclickAgent.onEvent(context, pageName, "page_show")
    }
}
