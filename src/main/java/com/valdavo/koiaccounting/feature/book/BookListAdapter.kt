/*
 * Renders a mixed list in which BookTitleItem entries become clickable section headers and all
 * other entries become book rows. getItemViewType picks the type per position, onCreateViewHolder
 * inflates the matching layout with the current click callback, and onBindViewHolder passes the
 * raw item to the holder's bind.
 */
package com.valdavo.koiaccounting.feature.book

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdavo.koiaccounting.data.room.entity.AccountingBook
import com.valdavo.koiaccounting.R

class BookListAdapter(private val context: Context, private var items: ArrayList<Any> = arrayListOf()) :
    RecyclerView.Adapter<ItemViewHolder>() {

    companion object {
        const val VIEW_TYPE_BOOK = 0
        const val VIEW_TYPE_SECTION = 1
    }

    var onAddClick : (() -> Unit)? = null

    var onBookClick : ((AccountingBook) -> Unit)? = null

    private val inflater = LayoutInflater.from(context)

    /**
     * Callbacks are captured when a holder is created, so onAddClick and onBookClick must be set
     * before the first layout; later changes reach only newly created holders.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return when(viewType) {
            VIEW_TYPE_SECTION -> {
                ClickableItemViewHolder(
                    inflater.inflate(R.layout.item_book_title, parent, false),
                    onAddClick
                )
            }

            else -> {
                // The list must hold only BookTitleItem and AccountingBook entries, since every
                // other entry is cast to AccountingBook in bind.
                BookRowViewHolder(
                    inflater.inflate(R.layout.item_book, parent, false),
                    onBookClick
                )
            }
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        return if (items[position] is BookTitleItem) VIEW_TYPE_SECTION else VIEW_TYPE_BOOK
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateItems(data: ArrayList<Any>) {
        this.items = data
        notifyDataSetChanged()
    }
}

/**
 * A book row of the popup list: icon, name, record count and a check on the current book.
 */
class BookRowViewHolder(itemView: View, onClick: ((AccountingBook) -> Unit)?) : ItemViewHolder(itemView) {
    private var book: AccountingBook? = null

    init {
        // The listener reads the field at click time, so a recycled holder reports the book from
        // its latest bind; before any bind a click does nothing.
        itemView.setOnClickListener { book?.let { onClick?.invoke(it) } }
    }

    override fun bind(item: Any) {
        val book = item as AccountingBook
        this.book = book
        itemView.findViewById<BookIcon>(R.id.book_icon).bookColor = book.bookColor
        itemView.findViewById<TextView>(R.id.book_name).text = book.bookName
        itemView.findViewById<TextView>(R.id.book_count).text = "${book.recordCount}笔"
        itemView.findViewById<View>(R.id.check_icon).visibility = if (book.isCurrentBook) View.VISIBLE else View.GONE
    }
}
