/*
 * Shows a bottom dialog listing caller-supplied menu entries as bold, centered text rows above a
 * cancel control. Callers queue MenuItem objects with addMenuItems, and onViewCreated turns each
 * queued item into a TextView inside the menu container. A row tap runs that item's onClick and
 * the dialog does not dismiss itself; only cancel dismisses it.
 */
package com.valdavo.koi.base.ui.widget.dialog

import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.valdavo.koi.base.ui.base.KoiBaseDialogFragment
import app.util.dpToPx
import app.menu.MenuItem
import com.valdavo.koiaccounting.R
import app.ui.setTextColorRes

class KoiBottomMenuDialog : KoiBaseDialogFragment() {
    /**
     * Held only in this instance's field, not in arguments, so the list is empty on a recreated
     * dialog.
     */
    private val menuItems = arrayListOf<MenuItem>()
    private lateinit var mMenuContainerView: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setGravity(Gravity.BOTTOM)
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_bottom_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.cancel).setOnClickListener {
            onCancelClick()
        }

        mMenuContainerView = view.findViewById(R.id.menu_container)

        renderMenuItems()
    }

    /**
     * Items must be added before the view is created, since rendering runs once in onViewCreated;
     * duplicates are kept and each gets its own row.
     */
    fun addMenuItems(menuList: List<MenuItem>) {
        this.menuItems.addAll(menuList)
    }

    private fun renderMenuItems() {
        for (item in menuItems) {
            val menuItemView = createMenuItemView(item)
            mMenuContainerView.addView(menuItemView)
        }
    }

    private fun createMenuItemView(menu: MenuItem): View {
        val menuItemView = TextView(context).apply {
            gravity = Gravity.CENTER
            text = menu.title
            setTextColorRes(R.color.menu_item_text)
            textSize = 14f
            setTypeface(typeface, Typeface.BOLD)
            // Only vertical padding is set, 20dp above and below, so row width follows the
            // container.
            setPadding(0, 20.dpToPx(), 0, 20.dpToPx())
            setOnClickListener { onMenuItemClick(menu) }
        }
        return menuItemView
    }

    private fun onCancelClick() {
        dismissAllowingStateLoss()
    }

    /**
     * The item's own action runs; closing the dialog is left to that action or to cancel.
     */
    private fun onMenuItemClick(menu: MenuItem) {
        menu.onClick()
    }
}
