/*
 * Shows one category in a grid cell: its icon, its name, a marker when it has sub-categories, and
 * a selected or unselected look. setData stores the category, picks the icon source and applies
 * the selection styling from the category's isSelected flag. setSelected reapplies the same
 * styling from an outside flag without touching the stored data. showBigIcon chooses a 44dp or
 * 40dp icon container and its own set of backgrounds, and it is read on each styling call, so it
 * must be set before setData or setSelected to take effect.
 */
package com.valdavo.koiaccounting.feature.category

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.valdavo.koi.imagecache.fresco.KoiDraweeView
import com.valdavo.koiaccounting.data.room.entity.AccountingCategory
import iconpack.IconRes
import com.valdavo.koiaccounting.R
import app.util.DensityUtils

class CategoryGridItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val subIndicator: View
    private val iconContainer: View
    private val selectionBackground: View
    private val nameText: TextView
    private val iconView: KoiDraweeView

    private var data: AccountingCategory? = null
    /**
     * Read only inside setCategorySelected, so changing it restyles the cell only on the next
     * setData or setSelected.
     */
    var showBigIcon = true

    init {
        View.inflate(context, R.layout.item_category_grid, this)

        subIndicator = findViewById(R.id.subIndicator)
        iconContainer = findViewById(R.id.iconContainer)
        selectionBackground = findViewById(R.id.selectionBackground)
        nameText = findViewById(R.id.name)
        iconView = findViewById(R.id.icon)
    }

    /**
     * Each branch resizes iconContainer and then swaps which layer is drawn. Selected clears the
     * container's circle fill and puts a highlight on selectionBackground; unselected restores the
     * fill and clears the highlight. Example: showBigIcon true and selected gives a 44dp
     * container, a transparent container background, a bold name and default_selection_icon behind
     * it.
     */
    private fun setCategorySelected(selected: Boolean) {
        if (showBigIcon) {
            val lp = iconContainer.layoutParams
            lp.width = DensityUtils.dp(44)
            lp.height = DensityUtils.dp(44)
            iconContainer.layoutParams = lp
            if (selected) {
                nameText.setTypeface(null, Typeface.BOLD)
                iconContainer.setBackgroundColor(Color.TRANSPARENT)
                selectionBackground.setBackgroundResource(R.drawable.default_selection_icon)
            } else {
                nameText.setTypeface(null, Typeface.NORMAL)
                iconContainer.setBackgroundResource(R.drawable.circle_background)
                selectionBackground.setBackgroundColor(Color.TRANSPARENT)
            }
        } else {
            val lp = iconContainer.layoutParams
            lp.width = DensityUtils.dp(40)
            lp.height = DensityUtils.dp(40)
            iconContainer.layoutParams = lp

            if (selected) {
                nameText.setTypeface(null, Typeface.BOLD)
                iconContainer.setBackgroundColor(Color.TRANSPARENT)
                selectionBackground.setBackgroundResource(R.drawable.circle_stroke)
            } else {
                nameText.setTypeface(null, Typeface.NORMAL)
                iconContainer.setBackgroundResource(R.drawable.circle_background_2)
                selectionBackground.setBackgroundColor(Color.TRANSPARENT)
            }
        }
    }

    fun getData(): AccountingCategory? {
        return data
    }

    fun setData(data: AccountingCategory) {
        this.data = data
        // The setting entry and the add-sub entry use bundled icons, with the setting check made
        // first; every other category loads its image from assetIconUri.
        if (data.isSettingName()) {
            iconView.setImageResource(IconRes.Icons.SETTING)
        } else if (data.isAddSubName()) {
            iconView.setImageResource(IconRes.Icons.ADD_SUB)
        } else {
            iconView.setImageURI(data.assetIconUri)
        }
        nameText.text = data.getSelectedName()
        // The first styling comes from the data's own flag; later external changes go through
        // setSelected.
        setCategorySelected(data.isSelected)
        subIndicator.visibility = if (data.hasSub) VISIBLE else GONE
    }

    /**
     * Does not call super, so the View's built-in selected state is left unchanged and only the
     * custom styling above is applied.
     */
    override fun setSelected(selected: Boolean) {
        setCategorySelected(selected)
    }
}
