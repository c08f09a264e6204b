/*
 * Shows the account details of one category under date headers, each row with a checkbox, so the
 * user can pick details to move to another category. onViewCreated sets up an adapter with a
 * detail-row holder and a date-header holder. It then asks the view model to load details for the
 * category passed in the arguments and refills the adapter whenever the observed list changes.
 * Checking a header checks its group, the check-all box checks every detail row, and the next-step
 * button sends the checked rows to a selection screen. The fragment is registered with EventBus
 * from onCreate to onDestroy, and a CategoryDefaults event closes the host activity.
 */
package com.valdavo.koiaccounting.feature.category

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valdavo.koiaccounting.R
import app.recycler.DividerDecoration
import app.recycler.HolderAdapter
import app.ui.immersive.StatusBarHelper as SystemBarUtils
import com.valdavo.koiaccounting.base.KoiBaseAppFragment
import com.valdavo.koiaccounting.data.model.AccountDetailDate
import com.valdavo.koiaccounting.data.room.entity.AccountingCategory
import com.valdavo.koiaccounting.data.room.views.AccountDetailView
import com.valdavo.koiaccounting.feature.detail.AccountingDetailCardViewHolder
import com.valdavo.koiaccounting.feature.detail.AccountingDetailDateViewHolder
import com.valdavo.router.HostActivity
import org.greenrobot.eventbus.EventBus
import com.valdavo.koiaccounting.feature.category.CategoryTransferListFragmentViewModel as CategoryTransferListViewModel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CategoryTransferListFragment : KoiBaseAppFragment() {

    private lateinit var checkAllBox: CheckBox
    private lateinit var nextStep: View
    private lateinit var recyclerView: RecyclerView

    private val viewModelLazy: CategoryTransferListViewModel by viewModels()

    private fun getRecyclerAdapter(): HolderAdapter {
        return recyclerView.adapter as HolderAdapter
    }

    /**
     * Returns null when there are no arguments or no "category" entry; loadCategory passes that
     * null on to the view model unchanged.
     */
    private fun getCategory(): AccountingCategory? {
        return arguments?.getParcelable("category")
    }

    fun getViewModel(): CategoryTransferListViewModel {
        return viewModelLazy
    }

    private fun loadCategory() {
        getViewModel().getDetailListByCategory(getCategory())
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setAllChecked(checked: Boolean) {
        // Only detail rows are flagged, and date headers keep their own state; the flags are
        // changed on the adapter's items in place, so a full refresh is needed to redraw them.
        val items = getRecyclerAdapter().items ?: return
        items.filterIsInstance(AccountDetailView::class.java)
            .forEach { it.isChecked = checked }
        getRecyclerAdapter().notifyDataSetChanged()
    }

    fun setGroupChecked(checked: Boolean, group: AccountDetailDate?) {
        if (group == null) return
        val items = getRecyclerAdapter().items ?: return
        // Example: items [headerA, d1, d2(isGroupLast), headerB, d3] with group headerA gives
        // begin 0; the search from index 1 finds d2 first, so end is 2, rows 1..2 are set, and the
        // refresh covers 2 items from index 1.
        val begin = items.indexOf(group)
        val end = (begin + 1..items.size - 1).firstOrNull {
            (items[it] as? AccountDetailView)?.isGroupLast ?: false
        } ?: -1

        if (begin != -1 && end != -1) {
            for (i in begin + 1..end) {
                (items[i] as? AccountDetailView)?.apply { isChecked = checked }
            }
        }
        // post queues the refresh on the view's message queue, so it runs after the header's click
        // callback has returned.
        recyclerView.post { getRecyclerAdapter().notifyItemRangeChanged(begin + 1, end - begin) }
    }

    fun openTransferSelect() {
        val detail = getRecyclerAdapter().items
            ?.filterIsInstance(AccountDetailView::class.java)
            ?.filter { it.isChecked }
        // Nothing opens when the adapter has no items or no detail row is checked.
        if (detail.isNullOrEmpty()) return
        // Select target category to transfer
        val bundle = Bundle()
        bundle.putString("type", getCategory()?.type)
        // The copy into an ArrayList is needed because putParcelableArrayList accepts only
        // ArrayList; the category type travels with the rows so the next screen knows which kind
        // of category to offer.
        bundle.putParcelableArrayList("detail_list", ArrayList(detail))
        HostActivity.startFragment(context, CategoryTransferSelectFragment::class.java, bundle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SystemBarUtils.setLightStatusBar(requireActivity(), true)
        SystemBarUtils.setTransparentStatusBar(requireActivity())
        // Paired with the unregister in onDestroy, so events reach this fragment only while it
        // exists.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_category_transfer_list,
            container,
            false
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread; it finishes the whole host activity, not just this fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CategoryDefaults?) {
        // 关闭页面
        activity?.finish()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        checkAllBox = view.findViewById(R.id.check_all_box)
        nextStep = view.findViewById(R.id.next_step)
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.addItemDecoration(object : DividerDecoration() {
            override fun shouldDraw(
                recyclerView: RecyclerView,
                position: Int
            ): Boolean {
                // Detail rows draw no divider
                return when (this@CategoryTransferListFragment.getRecyclerAdapter().items?.get(position)) {
                    is AccountDetailView -> false
                    else -> super.shouldDraw(recyclerView, position)
                }
            }
        })
        recyclerView.layoutManager = LinearLayoutManager(context)
        val holderAdapter = HolderAdapter(requireContext()).apply {
            registerHolder(AccountingDetailCardViewHolder::class.java) {
                it.cardView.showCheckBox = true
                it.cardView.itemCheckClickCallback = { checked, _ ->
                    if (!checked) {
                        // Unchecking any row clears the check-all box, but checking rows never
                        // sets it again. This change is made in code, so the isPressed test below
                        // keeps it from unchecking every row.
                        checkAllBox.isChecked = false
                    }
                }
            }
            registerHolder(AccountingDetailDateViewHolder::class.java) {
                it.cardView.showCheckBox = true
                it.cardView.itemCheckClickCallback = { checked, group -> setGroupChecked(checked, group) }
            }
        }
        recyclerView.adapter = holderAdapter
        // 下一步
        nextStep.setOnClickListener { openTransferSelect() }
        checkAllBox.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            if (buttonView.isPressed) {
                setAllChecked(isChecked)
            }
        }
        loadCategory()
        // The observer is bound to the view's lifecycle, so updates stop once the view is
        // destroyed even though the fragment stays alive.
        getViewModel().detailList.observe(
            viewLifecycleOwner
        ) { list -> getRecyclerAdapter().setItems(list) }
    }
}
