/*
 * Builds a fixed-size template thumbnail: a framed ImageView whose picture and selected state come
 * from a ShareToggle. The image is created lazily but is first read in init, so it exists as soon
 * as the view is constructed.
 */
package com.valdavo.koiaccounting.feature.share

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import app.util.dp
import com.valdavo.koiaccounting.R

class ShareDailyTemplateItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val imageLazy = lazy {
        ImageView(context).apply {
            this.setBackgroundResource(R.drawable.bg_share_template_item)
            this.setPadding(3.dp, 3.dp, 3.dp, 3.dp)
        }
    }

    private val image get() = imageLazy.value

    init {
        this.layoutParams = MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            this.marginStart = 5.dp
            this.marginEnd = 5.dp
            this.topMargin = 6.dp
            this.bottomMargin = 6.dp
        }
        // The image is 75 by 96 dp and sits 3 dp inside the frame on every side.
        this.addView(image, LayoutParams(75.dp, 96.dp).apply {
            this.setMargins(3.dp, 3.dp, 3.dp, 3.dp)
        })
    }

    fun setData(data: ShareToggle) {
        // kind is used directly as a drawable resource id.
        image.setImageResource(data.kind)
        image.isSelected = data.isSelected
    }
}
