/*
 * Shows the "add tag" chip: an icon followed by a fixed label in a horizontal LinearLayout. Its
 * rounded, stroked background is built the same way as TagEditItemView's, so the two chips match.
 * A tap anywhere on the chip calls onAddTagCallback. The view only reports the tap; creating the
 * tag is left to whoever sets the callback.
 */
package com.valdavo.koiaccounting.feature.tag

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.util.DensityUtils
import app.ui.ImageViewStyler
import app.ui.TextViewStyler
import com.valdavo.koiaccounting.R as IconsR
import com.valdavo.koiaccounting.R as ThemeR

class TagItemAddView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private val mAddImage by lazy {
        ImageView(context).also {
            it.setImageResource(IconsR.drawable.ic_tag_add)

            // The icon is styled with the same tag_stroke colour used for the chip border.
            ImageViewStyler.applyStyle(
                it,
                ThemeR.color.tag_stroke
            )
        }
    }
    private val mTextView by lazy {
        TextView(context).also {
            it.text = "添加标签"
            it.setTextSize(12f)
            TextViewStyler.setTextColorRes(
                it,
                ThemeR.color.tag_text
            )
        }
    }

    /**
     * Called on each tap of the chip; while it is null, tapping does nothing.
     */
    var onAddTagCallback: (() -> Unit)? = null

    init {
        orientation = HORIZONTAL

        setOnClickListener {
            onAddTagCallback?.invoke()
        }
        // Only the left side gets padding (4dp), so the icon sits close to the label, which has
        // just 2dp of left padding.
        mAddImage.setPadding(
            DensityUtils.dp(4),
            0,
            0,
            0
        )
        addView(mAddImage, LayoutParams(-2, -2).also {
            it.gravity = Gravity.CENTER
        })

        // The 8dp right and 4dp vertical padding match the EditText padding in TagEditItemView.
        mTextView.setPadding(
            DensityUtils.dp(2),
            DensityUtils.dp(4),
            DensityUtils.dp(8),
            DensityUtils.dp(4)
        )
        // -2 is WRAP_CONTENT; both children are centred in the row.
        addView(mTextView, LayoutParams(-2, -2).also {
            it.gravity = (Gravity.CENTER)
        })

        val strokeColor = ContextCompat.getColor(
            context,
            ThemeR.color.tag_stroke
        )

        // The shape, 4dp corner radius and 0.5dp stroke are the same as the edit chip's.
        val defaultBg = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = DensityUtils.dp(4).toFloat()
            setStroke(DensityUtils.dp(0.5), strokeColor)
        }
        background = defaultBg
    }
}
