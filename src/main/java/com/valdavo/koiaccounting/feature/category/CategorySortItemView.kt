/*
 * A fixed-height row built in code: its constructor sets its own size, padding and white
 * background, inflates the item layout into itself, and keeps the icon and name views for
 * CategorySortViewHolder to fill.
 */
package com.valdavo.koiaccounting.feature.category

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.util.DensityUtils
import com.valdavo.koi.imagecache.fresco.KoiDraweeView
import com.valdavo.koiaccounting.R

/** One row of the sort screen: icon, name and a drag handle. */
class CategorySortItemView(context: Context) : LinearLayout(context) {
    val iconView: KoiDraweeView
    val nameView: TextView

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundColor(0xFFFFFFFF.toInt())
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp(56))
        setPadding(DensityUtils.dp(16), 0, DensityUtils.dp(16), 0)
        // The inflate must come first, since the two child views exist only once the layout is
        // attached here.
        inflate(context, R.layout.view_category_sort_item, this)
        iconView = findViewById(R.id.category_sort_icon)
        nameView = findViewById(R.id.category_sort_name)
    }
}
