/*
 * Holds a typed item for one RecyclerView row: bind stores the untyped item as T and passes it on
 * to the subclass's onBindData.
 */
package app.recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class DataViewHolder<T, ItemView: View>(itemView: ItemView): RecyclerView.ViewHolder(itemView) {
    var data: T? = null

    fun bind(data: Any, position: Int) {
        @Suppress("UNCHECKED_CAST")
        this.data = data as T
        @Suppress("UNCHECKED_CAST")
        onBindData(data, position)
    }

    protected abstract fun onBindData(data: T, position: Int)
}
