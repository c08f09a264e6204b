/*
 * Shows every accounting book in a vertical list whose rows can be dragged to reorder them. The
 * view model's book flow fills the adapter. When a drag moves a row, the move callback renumbers
 * the books between the two positions and passes only that slice to the view model to save.
 */
package com.valdavo.koiaccounting.feature.book

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valdavo.koiaccounting.R
import com.valdavo.koiaccounting.base.KoiBaseAppFragment
import com.valdavo.koiaccounting.data.room.entity.AccountingBook
import com.valdavo.router.annotation.Router
import kotlin.math.max
import kotlin.math.min
import app.recycler.DragSortCallback
import app.recycler.HolderAdapter
import app.ui.launchInFragment

@Router("koi://book/sort")
class BookSortFragment : KoiBaseAppFragment() {
    private val viewModel by viewModels<BookSortViewModel>()
    /**
     * Lazy because requireContext throws before the fragment is attached; its first use is in
     * onViewCreated.
     */
    private val adapter by lazy {
        HolderAdapter(requireContext()).apply {
            registerHolder(BookSortViewHolder::class.java)
        }
    }

    /**
     * Assigned in onViewCreated; reading it before then throws.
     */
    lateinit var recyclerView: RecyclerView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_book_sort, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.book_recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // The first lambda gives the callback the current adapter list; the second runs with the
        // from and to positions of a move.
        val itemTouchHelper = ItemTouchHelper(DragSortCallback(adapter, {
            adapter.items

        }, { from, to ->
            // 需要排序的范围
            adapter.items?.let {
                val items = it.filterIsInstance<AccountingBook>()
                val fromPosition = min(from,to)
                val toPosition = max(from,to)
                // The range is inclusive, so a move from 4 to 1 takes indices 1 to 4 and sets
                // those four books' orderId to 1, 2, 3 and 4 in list order.
                val needSortItems = items.subList(fromPosition, toPosition + 1)
                needSortItems.forEachIndexed { index, accountingBook ->
                    accountingBook.orderId = index + fromPosition
                }
                changeOrder(needSortItems)
            }
        }))
        itemTouchHelper.attachToRecyclerView(recyclerView)
        loadData()
    }

    private fun loadData() {
        launchInFragment {
            // Each emission replaces the whole adapter list.
            viewModel.getAllBook().collect {
                adapter.setItems(it)
            }
        }
    }

    fun changeOrder(list: List<AccountingBook>) {
        launchInFragment {
            // Emitted values are ignored.
            viewModel.changeOrder(list).collect {
            }
        }
    }
}
