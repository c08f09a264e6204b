/*
 * Draws one AccountingTag as a chip: its name in a text view, with a close icon that can be shown
 * or hidden, all on a rounded 0.5dp outlined background. The text view and the close image are
 * created lazily, but init uses both, so they exist from construction onward, with the text first
 * and the icon after it. Assigning editable shows or hides the icon and then restyles and pads the
 * text according to smallLayout. Containers read the held tag back through AccountTagProvider.
 */
package com.valdavo.koiaccounting.feature.tag

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valdavo.koiaccounting.data.room.entity.AccountingTag
import app.util.DensityUtils
import com.valdavo.koiaccounting.R
import androidx.core.content.ContextCompat
import app.ui.applyStyle
import com.valdavo.koiaccounting.R as ThemeR

class TagItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs), AccountTagProvider {

    /**
     * Only the editable setter reads this, so a change takes effect the next time editable is
     * assigned.
     */
    var smallLayout = false

    // Must be set after smallLayout, since the layout depends on it
    var editable = false
        set(value) {
            field = value
            closeImage.visibility = if (value) View.VISIBLE else View.GONE
            // Small chips keep the same 4dp by 1dp padding, 10sp size and secondary color whether
            // or not the close icon shows.
            if (smallLayout) {
                mTextView.setPadding(DensityUtils.dp2px(4), DensityUtils.dp2px(1), DensityUtils.dp2px(4), DensityUtils.dp2px(1))
                mTextView.textSize = 10f
                mTextView.applyStyle(ThemeR.color.text_secondary)
            } else {
                mTextView.textSize = 12f
                mTextView.applyStyle(ThemeR.color.text_primary)
                // When the icon is visible, the text's right padding becomes 0 and the icon's own
                // 2dp left padding separates them; when it is hidden, the right padding is 8dp to
                // match the left.
                if (closeImage.visibility == VISIBLE) {
                    mTextView.setPadding(
                        DensityUtils.dp2px(8), DensityUtils.dp2px(4), 0, DensityUtils.dp2px(4)
                    )
                } else {
                    mTextView.setPadding(
                        DensityUtils.dp2px(8), DensityUtils.dp2px(4), DensityUtils.dp2px(8), DensityUtils.dp2px(
                            4
                        )
                    )
                }
            }
        }

    var onCloseClickCallback: (() -> Unit)? = null

    var mAccountingTag: AccountingTag? = null

    /**
     * Returns whatever the owner last assigned to mAccountingTag, and null if nothing was
     * assigned.
     */
    override fun getAccountTag(): AccountingTag? = mAccountingTag

    /**
     * Public so that owners can set the chip's text directly.
     */
    val mTextView: TextView by lazy {
        createTextView(context)
    }

    private val closeImage: ImageView by lazy {
        createCloseImage(context)
    }

    init {

        orientation = HORIZONTAL
        // This padding lasts only until editable is assigned, because the setter replaces it in
        // every branch.
        mTextView.setPadding(DensityUtils.dp2px(8), DensityUtils.dp2px(4), 0, DensityUtils.dp2px(4))
        val tagParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        }
        addView(mTextView, tagParams)
        closeImage.setPadding(DensityUtils.dp2px(2), 0, DensityUtils.dp2px(4), 0)
        val closeParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        }
        addView(closeImage, closeParams)

        val color = ContextCompat.getColor(context, ThemeR.color.text_secondary)
        background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = DensityUtils.dp2px(4).toFloat()
            setStroke(DensityUtils.dp2px(0.5), color)
        }

        // The callback is looked up at click time, so it can be assigned any time after
        // construction.
        closeImage.setOnClickListener {
            onCloseClickCallback?.invoke()
        }
    }

    private fun createTextView(context: Context): TextView {
        return TextView(context).apply {
            textSize = 12f
            applyStyle(ThemeR.color.text_primary)
        }
    }

    private fun createCloseImage(context: Context): ImageView {
        return ImageView(context).apply {
            setImageResource(R.drawable.close_5)
        }
    }
}
