/*
 * Holds one list row and writes a string into its text view.
 */
package popup

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdavo.koiaccounting.R

class PopupItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindData(data: String) {
        textView.text = data
    }

    /**
     * Initialised at construction, so R.id.itemText must exist in every row layout.
     */
    private val textView = itemView.findViewById<TextView>(R.id.itemText)
}
