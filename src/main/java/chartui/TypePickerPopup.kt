package chartui

import android.content.Context
import android.view.View
import app.menu.MenuItem
import popup.PopupMenuView

/** The chart's 支出/收入 picker: its rows hand "expense" or "income" to the select listener; the current one is ticked. */
class TypePickerPopup(context: Context, currentType: String) : PopupMenuView(context) {

    private var onSelect: ((String) -> Unit)? = null

    init {
        for ((type, name) in listOf("expense" to "支出", "income" to "收入")) {
            // The tick is fixed at construction and does not move on a pick; onSelect is read on
            // tap, so a listener set after init still gets the type.
            addMenu(MenuItem(if (type == currentType) "$name ✓" else name) { onSelect?.invoke(type) })
        }
    }

    fun setOnSelectListener(listener: (String) -> Unit) {
        onSelect = listener
    }

    fun showAsDropDown(anchor: View) {
        createWindow().showAsDropDown(anchor)
    }
}
