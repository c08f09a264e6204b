/*
 * Renders one emoji choice as an icon with a name, switching its background between a selected and
 * a normal look. The layout is inflated into this FrameLayout once in init, and setData can be
 * called again for each item bound to the view.
 */
package com.valdavo.koiaccounting.feature.category.add

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.valdavo.koiaccounting.R
import com.valdavo.koi.imagecache.fresco.KoiDraweeView
import assets.toAssetIconUri as toUri
import ellelin.EmojiItem

class CategoryEmojiItemView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : FrameLayout(context, attributeSet) {

    private val highlightView: View
    private val backgroundView: View
    private val emojiImage: KoiDraweeView
    private val nameText: TextView


    init {
        inflate(context, R.layout.view_category_emoji_item, this)
        highlightView = findViewById(R.id.category_emoji_highlight)
        backgroundView = findViewById(R.id.category_emoji_background)
        emojiImage = findViewById(R.id.category_emoji_image)
        nameText = findViewById(R.id.category_emoji_name)
    }

    fun setData(data: EmojiItem) {
        // Exactly one of the two layers gets a drawable and the other is cleared with color 0
        // (transparent), so rebinding a reused view leaves no stale highlight.
        if (data.isSelected) {
            backgroundView.setBackgroundColor(0)
            highlightView.setBackgroundResource(R.drawable.bg_category_emoji_selected)
        } else {
            backgroundView.setBackgroundResource(R.drawable.bg_category_emoji_normal)
            highlightView.setBackgroundColor(0)
        }
        // The item's imageUrl is turned into an asset icon URI before loading.
        emojiImage.setImageURI(data.imageUrl.toUri())
        nameText.setText(data.name)
    }
}
