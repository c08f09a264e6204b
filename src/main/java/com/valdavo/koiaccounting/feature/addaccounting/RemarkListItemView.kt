/*
 * Shows one remark as a small text chip with a themed background and a rounded outline. The
 * constructor sets margin layout params of 5dp horizontally and 6dp vertically on the chip itself,
 * so a parent that adds it without its own params uses these margins. The text sits centered with
 * 10dp by 6dp inset inside the chip. The text is set and read back as a plain string.
 */
package com.valdavo.koiaccounting.feature.addaccounting

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.util.DensityUtils
import app.ui.TextViewStyler
import app.common.applyRoundRectOutline
import com.valdavo.koiaccounting.R as ThemeR

class RemarkListItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {


    companion object {

        private fun createRemarkTextView(context: Context): TextView =
            TextView(context).apply {
                TextViewStyler.setTextColorRes(this, ThemeR.color.remark_text)
                textSize = 12f
            }
    }

    private val remarkTextView: TextView by lazy {
        createRemarkTextView(context)
    }

    fun setRemarkText(text: String) {
        remarkTextView.text = text
    }

    fun getRemarkText(): String = remarkTextView.text.toString()

    init {

        // The -2 values are WRAP_CONTENT, so the chip sizes to its text plus the child margins.
        layoutParams = ViewGroup.MarginLayoutParams(-2, -2).apply {
            marginEnd = DensityUtils.dpToPx(5)
            marginStart = DensityUtils.dpToPx(5)
            topMargin = DensityUtils.dpToPx(6)
            bottomMargin = DensityUtils.dpToPx(6)
        }

        addView(remarkTextView,
            FrameLayout.LayoutParams(-2, -2).apply {
                gravity = Gravity.CENTER
                setMargins(
                    DensityUtils.dpToPx(10),
                    DensityUtils.dpToPx(6),
                    DensityUtils.dpToPx(10),
                    DensityUtils.dpToPx(6),
                )
            })
        setBackgroundColor(
            ContextCompat.getColor(
                context,
                ThemeR.color.remark_background
            )
        )
        // The outline clips the chip's background to a rounded rectangle with a 34dp corner
        // radius.
        applyRoundRectOutline(radius = DensityUtils.dpToPx(34).toFloat())

    }
}
