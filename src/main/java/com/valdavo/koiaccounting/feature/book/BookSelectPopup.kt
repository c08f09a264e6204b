/*
 * Shows the book list in a popup built by BasePopup. createContentView supplies a vertical
 * RecyclerView over a BookListAdapter. The setters pass the caller's data and click handlers
 * straight to that adapter.
 */
package com.valdavo.koiaccounting.feature.book

import android.content.Context
import android.view.View
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valdavo.koiaccounting.data.room.entity.AccountingBook
import popup.BasePopup

/**
 * The home toolbar's book switcher: the books, then a title row that leads to book management.
 */
class BookSelectPopup(context: Context) : BasePopup(context) {

    private val listAdapter = BookListAdapter(context)

    fun setData(data: ArrayList<Any>) = listAdapter.updateItems(data)

    fun setOnManageClick(listener: () -> Unit) {
        // The manage click is stored in the adapter's onAddClick.
        listAdapter.onAddClick = listener
    }

    fun setOnBookClick(listener: (AccountingBook) -> Unit) {
        listAdapter.onBookClick = listener
    }

    fun createPopupWindow(): PopupWindow = createWindow()

    override fun createContentView(): View = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
        adapter = listAdapter
    }
}
