/*
 * Text view that draws its text in a bundled numeric font, loaded from app assets each time an
 * instance is constructed.
 */
package com.valdavo.koiaccounting.core.widget.textview

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class NumericTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    init {
        typeface = Typeface.createFromAsset(this.context.assets, "koi_numeric.ttf")
    }
}
