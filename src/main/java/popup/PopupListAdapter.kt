/*
 * Supplies rows for the popup list. Each row is a PopupItemHolder for R.layout.popupListItem, and
 * the row count and text come from the items list.
 */
package popup

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valdavo.koiaccounting.R

class PopupListAdapter(private val context: Context) :
    RecyclerView.Adapter<PopupItemHolder>() {

    private val inflater = LayoutInflater.from(context)
    private var items: ArrayList<String> = ArrayList<String>()

    override fun onBindViewHolder(holder: PopupItemHolder, position: Int) {
        // Positions range from 0 to getItemCount() minus 1, so indexing items stays in bounds.
        holder.bindData(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PopupItemHolder {
        // Passing parent with attachToRoot false applies the parent's layout params without adding
        // the row to the parent.
        val view = inflater.inflate(R.layout.popupListItem, parent, false)
        return PopupItemHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
