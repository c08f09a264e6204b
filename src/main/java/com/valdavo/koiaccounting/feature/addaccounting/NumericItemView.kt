/*
 * Draws one keypad key as a styled background with a bold 24sp text and a hidden backspace icon
 * stacked at its center. The text "backspace" switches the key to showing the icon in place of the
 * text. The text still holds the value, so getNumericText returns the key's value in both cases.
 */
package com.valdavo.koiaccounting.feature.addaccounting

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import app.ui.getKoiTitleColor2
import app.ui.TextViewStyler
import com.valdavo.koiaccounting.R as IconsR
import com.valdavo.koiaccounting.R as UiR

class NumericItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null):FrameLayout(context,attrs) {

    companion object{
        private fun createTextView(context: Context):TextView =
            TextView(context).apply {
                textSize = 24f
                setTextColor(context.getKoiTitleColor2())
                setTypeface(null, Typeface.BOLD)
            }

        private fun createImageView(context: Context):ImageView =
            ImageView(context).apply {
                setImageResource(IconsR.drawable.ic_backspace)
                isVisible = false
            }
    }

    /**
     * Both child views are created lazily, on their first access in init, so they exist before the
     * constructor returns.
     */
    private val mTextView: TextView by lazy{
        createTextView(context)
    }

    private val mImageView: ImageView by lazy {
        createImageView(context)
    }

    var verticalSpanCount:Int = 0

    init {
        setBackgroundResource(UiR.drawable.bg_numeric_item)

        // The -2 sizes are WRAP_CONTENT, so each child takes its natural size centered in the key.
        addView(mTextView,
            FrameLayout.LayoutParams(-2, -2).apply {
                gravity = Gravity.CENTER
            })
        addView(mImageView,
            FrameLayout.LayoutParams(-2, -2).apply {
                gravity = Gravity.CENTER
            })
    }

    fun getNumericText(): String{
        return mTextView.text.toString()
    }

    /**
     * Only "backspace" changes visibility; other text just replaces the label and leaves both
     * views' visibility as it is.
     */
    fun setText(text:String){
        if( text  == "backspace"){
            mTextView.isVisible = false
            mImageView.isVisible = true
        }
        mTextView.text = text
    }

    fun setTextColorRes(colorRes:Int){
        TextViewStyler.setTextColorRes(mTextView, colorRes)
    }

    /**
     * The value is treated as sp, which is the unit of TextView.textSize.
     */
    fun setTextSize(textSize:Int){
        mTextView.textSize = textSize.toFloat()
    }


}
