/*
 * Shows one category row of the chart breakdown: an icon, a name, a preformatted percent label, an
 * amount and a progress bar, all bound from one CategoryAmountData through setData.
 */
package com.valdavo.koiaccounting.feature.chart.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.valdavo.koiaccounting.R
import com.valdavo.koi.base.ui.widget.progress.numberprogressbar.NumberProgressBar
import com.valdavo.koi.imagecache.fresco.KoiDraweeView
import com.valdavo.koiaccounting.data.model.CategoryAmountData
import format.toAmountText
import assets.TextUtils2
import kotlin.math.roundToInt

class ChartCategoryItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val iconView: KoiDraweeView
    private val nameText: TextView
    private val percentText: TextView
    private val amountText: TextView
    private val progressBar: NumberProgressBar

    init {
        inflate(context, R.layout.view_chart_category_item, this)

        iconView = findViewById(R.id.iv_category_icon)
        nameText = findViewById(R.id.tv_category_name)
        percentText = findViewById(R.id.tv_category_percent)
        amountText = findViewById(R.id.tv_amount)
        progressBar = findViewById(R.id.progress_bar)

        // The bar range is fixed at 0..100 so setData can scale the fractional percent by 100
        // directly.
        progressBar.max = 100

    }

    fun setData(data: CategoryAmountData) {
        iconView.setImageURI(TextUtils2.toImageUri(data.categoryIcon))
        nameText.text = data.categoryName
        percentText.text = data.percentFormat
        amountText.text = data.amountTotal.toAmountText()
        // A null percent shows an empty bar; otherwise the value is scaled and rounded, so 0.374
        // becomes progress 37. The percent label comes from percentFormat, not from this number.
        progressBar.progress = (data.percent ?: 0.0).times(100).roundToInt()
    }

}
