/*
 * Renders one icon choice as a tile. It inflates a layout holding two background layers, an image
 * view and a label. setData then paints exactly one of the two layers according to the selection
 * state, loads the icon image from the URI that toImageUri derives, and shows the name.
 */
package com.valdavo.koiaccounting.feature.category.add

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.valdavo.koiaccounting.R
import categoryicon.CategoryIconData
import assets.toAssetIconUri as toImageUri
import com.valdavo.koi.imagecache.fresco.KoiDraweeView

open class CategoryIconItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val selectedBackground: View
    private val unselectedBackground: View
    private val iconView: KoiDraweeView
    private val nameView: TextView

    init {
        // The views are looked up right after inflating, so the layout must contain all four ids.
        inflate(context, R.layout.view_category_icon_item, this)
        selectedBackground = findViewById(R.id.selected_background)
        unselectedBackground = findViewById(R.id.unselected_background)
        iconView = findViewById(R.id.icon_view)
        nameView = findViewById(R.id.name_view)
    }

    fun setData(data: CategoryIconData) {
        // Only one of the two backgrounds is drawn, depending on the selection state
        if (data.isSelected()) {
            // Colour 0 is fully transparent, so this clears the other layer and the two background
            // drawables never show together.
            unselectedBackground.setBackgroundColor(0)
            selectedBackground.setBackgroundResource(R.drawable.bg_icon_selected)
        } else {
            unselectedBackground.setBackgroundResource(R.drawable.bg_icon_unselected)
            selectedBackground.setBackgroundColor(0)
        }
        iconView.setImageURI(data.icon().toImageUri())
        nameView.text = data.name()
    }

}
