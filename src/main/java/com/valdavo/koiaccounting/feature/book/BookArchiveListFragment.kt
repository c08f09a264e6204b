/*
 * Shows the archived accounting books in a vertical list and lets the user restore or delete each
 * one from a popup menu. onViewCreated attaches the lazily built adapter to the RecyclerView, then
 * loadData collects the view model's archived-book flow into that adapter. Restoring and deleting
 * each run in a fragment-scoped coroutine and call loadData again on every emission, so the list
 * is refetched after the change. Deletion always goes through a confirmation dialog first.
 */
package com.valdavo.koiaccounting.feature.book

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valdavo.koiaccounting.R
import app.menu.MenuItem
import app.recycler.HolderAdapter
import app.ui.launchInFragment
import app.util.DensityUtils
import com.valdavo.koi.base.ui.base.KoiBaseConfirmDialog
import com.valdavo.koiaccounting.base.KoiBaseAppFragment
import com.valdavo.koiaccounting.data.room.entity.AccountingBook
import com.valdavo.router.annotation.Router
import popup.PopupMenuView

@Router("koi://book/archive")
class BookArchiveListFragment : KoiBaseAppFragment() {

    /**
     * Assigned in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mRecyclerView: RecyclerView
    
    private val viewModel: BookArchiveViewModel by viewModels()
    /**
     * Built lazily because requireContext only works once the fragment is attached; the first
     * access is in onViewCreated, when that holds.
     */
    private val bookAdapter: HolderAdapter by lazy {
        HolderAdapter(requireContext()).apply {
            registerHolder(BookArchiveViewHolder::class.java) {
                it.run {
                    itemView.setOnClickListener { }
                    // Each row's "more" view opens a popup anchored to the tapped view, shifted 60
                    // dp to the left and not shifted vertically.
                    onMoreClickListener = { view, book ->
                        PopupMenuView(requireContext()).apply{
                            addMenus(
                                arrayListOf(
                                    MenuItem("取消归档", {
                                        onUnArchiveClick(book)
                                    }),
                                    MenuItem("删除", {
                                        // The delete item never removes the book directly; it only
                                        // opens the confirmation dialog.
                                        showDeleteConfirm(book)
                                    }),
                                )
                            ).createWindow().showAsDropDown(
                                view, DensityUtils.dp(-60), 0
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bookArchiveList, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRecyclerView = view.findViewById(R.id.recyclerView)
        mRecyclerView.apply{
            layoutManager = LinearLayoutManager(this@BookArchiveListFragment.context)
            adapter = bookAdapter
        }

        loadData()
    }

    private fun loadData() {
        launchInFragment {
            viewModel.getArchiveBookList().collect {
                bookAdapter.setItems(it)
            }
        }
    }

    fun showDeleteConfirm(book: AccountingBook?) {
        KoiBaseConfirmDialog().apply {
            // A null book or a null name gives empty brackets in the message rather than the text
            // "null".
            message = "确认删除「${book?.bookName ?: ""}」和账本下所有记账数据吗？"
            confirmText = "确认删除"
            cancelText = "取消"
            // Only the confirm button triggers deletion; cancelling leaves the book and its
            // records untouched.
            onConfirm = {
                deleteBook(book)
            }
        }.show(childFragmentManager, "confirm_dialog")
    }

    fun deleteBook(book: AccountingBook?) {
        launchInFragment {
            viewModel.delete(book).collect {
                // Each emission from the delete flow triggers a fresh load, so the removed book
                // drops out of the list.
                loadData()
            }
        }
    }

    fun onUnArchiveClick(book: AccountingBook?) {
        launchInFragment {
            // The same reload pattern as deletion, so the restored book leaves this archive list.
            viewModel.unArchive(book).collect {
                loadData()
            }

        }
    }
}
