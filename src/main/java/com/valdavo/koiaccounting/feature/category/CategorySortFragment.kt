/*
 * Shows a drag-to-reorder list of accounting categories: either the top-level ones of a type or
 * the children of a parent, chosen by the fragment arguments. onViewCreated binds the views,
 * setupViews builds the adapter and attaches an ItemTouchHelper, and loadData streams the view
 * model's list into the adapter. The drag callback is given moveCategory, which renumbers the
 * moved range and passes it to saveOrder to persist.
 */
package com.valdavo.koiaccounting.feature.category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valdavo.koi.base.ui.base.KoiBaseFragment
import app.recycler.DividerDecoration
import app.recycler.DragSortCallback
import app.recycler.HolderAdapter
import com.valdavo.koi.base.ui.widget.toolbar.KoiToolbarView
import com.valdavo.koiaccounting.data.room.entity.AccountingCategory
import app.ui.launchInFragment
import app.util.DensityUtils
import kotlinx.coroutines.flow.collect
import com.valdavo.koiaccounting.R
import app.ui.immersive.StatusBarHelper as StatusBarUtils
import kotlin.math.max
import kotlin.math.min

class CategorySortFragment : KoiBaseFragment() {
    val viewModel: CategorySortViewModel by viewModels()
    lateinit var toolbarView: KoiToolbarView
    lateinit var recyclerView: RecyclerView
    /**
     * Casts on every read, so it only works after setupViews has installed a HolderAdapter.
     */
    private val adapter: HolderAdapter get() = recyclerView.adapter as HolderAdapter

    // Renumbers the categories between the two dragged positions and saves the new order
    private fun moveCategory(from: Int, to: Int) {
        val list = adapter.items?.filterIsInstance<AccountingCategory>()
        // A null item list means nothing is loaded yet, so there is nothing to renumber.
        if (list == null) return
        val start = min(from, to)
        val end = max(from, to)
        // subList is inclusive of end here, so a move from 5 to 2 covers positions 2..5, which get
        // orderIds 2, 3, 4, 5; items outside that range keep their ids and are not saved.
        val data = list.subList(start, end + 1)
        data.forEachIndexed { index, cat ->
            cat.orderId = start + index
        }
        saveOrder(data)
    }

    private fun loadData() {
        // Copied to a local so the null check smart-casts; the property re-reads arguments on each
        // access.
        val parentId = parentId
        if (parentId != null) {
            launchInFragment {
                // Each emission from the flow replaces the adapter's items for as long as the
                // coroutine runs.
                viewModel.getSubCategoryList(parentId).collect { adapter.setItems(it) }
            }
        } else {
            launchInFragment {
                viewModel.getCategoryList(type).collect { adapter.setItems(it) }
            }
        }
    }

    private fun saveOrder(list: List<AccountingCategory>) {
        launchInFragment {
            // An empty collect() just drives the flow so the change takes effect; emitted values
            // are ignored.
            viewModel.changeOrder(list).collect()
        }
    }

    private val type: String?
        get() = arguments?.getString("type")

    val parentId: String?
        get() = arguments?.getString("parentId")

    val parentName
        get() = arguments?.getString("parentName")

    fun setupViews() {
        val parentId = parentId
        if (parentId == null) {
            toolbarView.setTitle("排序")
        } else {
            toolbarView.setTitle("二级类别排序（父类别：${parentName}）")
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        val divider = DividerDecoration()
        divider.setDividerSize(DensityUtils.dpToPx(10))
        recyclerView.addItemDecoration(divider)
        recyclerView.adapter = HolderAdapter(requireContext()).apply {
            registerHolder(CategorySortViewHolder::class.java)
        }
        // The items lambda is read when the callback calls it, so it sees the adapter's current
        // list.
        val itemTouchHelper = ItemTouchHelper(DragSortCallback(adapter, { adapter.items }, ::moveCategory))
        itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setLightMode(requireActivity(), true)
        StatusBarUtils.setTranslucent(requireActivity())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_category_sort, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbarView = view.findViewById(R.id.toolbar_view)
        recyclerView = view.findViewById(R.id.recycler_view)
        // setupViews must run first because loadData's collectors write into the adapter it
        // creates.
        setupViews()
        loadData()
    }
}
