/*
 * Shows a vertical menu of bold, styled text rows inside a BasePopup window. createContentView
 * turns each MenuItem in menus into a row at the moment the window is built. Menus added after
 * that only appear in the next createWindow. Tapping a row runs the item's action and then closes
 * the window.
 */
package popup

import app.util.DensityUtils
import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.valdavo.koiaccounting.R
import app.ui.TextViewStyler
import app.menu.MenuItem

open class PopupMenuView(context: Context, private val menus: ArrayList<MenuItem> = arrayListOf()) : BasePopup(context) {

    /**
     * Set only inside createContentView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var contentView: LinearLayout

    override fun createContentView(): View {
        val contentLayout = LinearLayout(context)
        contentLayout.orientation = LinearLayout.VERTICAL
        contentView = contentLayout

        for (menu in menus) {
            val menuItem = createMenuItemView(menu)
            contentView.addView(menuItem)
        }
        return contentLayout
    }

    open fun createMenuItemView(menu: MenuItem): View {
        val tv = TextView(context)
        // Padding is 8 units left and right and 5 units top and bottom.
        val padding2x = DensityUtils.dp(8)
        val padding1x = DensityUtils.dp(5)
        tv.setPadding(padding2x, padding1x, padding2x, padding1x)

        tv.setTypeface(tv.typeface, Typeface.BOLD)

        val layoutMarginParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val margin = DensityUtils.dp(3)
        layoutMarginParams.setMargins(margin, margin, margin, margin)

        tv.layoutParams = layoutMarginParams
        tv.text = menu.title()
        tv.textSize = 14f

        // Styling runs after the 14f text size is set.
        TextViewStyler.applyStyle(tv, R.style.menuItemText)

        // The item's action runs first, then the window is dismissed; if createWindow never ran,
        // window is null and nothing is dismissed.
        tv.setOnClickListener {
            menu.click()
            window?.dismiss()
        }

        return tv
    }

    /**
     * Adds to the list held by this instance; if that list was passed to the constructor, the
     * caller's list changes too. Returns this for chaining.
     */
    fun addMenu(menu: MenuItem): BasePopup {
        menus.add(menu)
        return this
    }

    fun addMenus(menuList: ArrayList<MenuItem>): BasePopup {
        menus.addAll(menuList)
        return this
    }
}
