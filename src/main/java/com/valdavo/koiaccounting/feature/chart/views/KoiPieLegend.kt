/*
 * Lays out legend rows vertically, one for each labelled entry of a PieDataSet. Each row is an
 * inflated legend_item_layout with a rounded colour swatch and a text label. setPoeDataSet clears
 * the existing rows and rebuilds them, and addLegendItem can also be called directly to append a
 * single row.
 */
package com.valdavo.koiaccounting.feature.chart.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.github.mikephil.charting.data.PieDataSet
import app.util.vp
import com.valdavo.koiaccounting.R

class KoiPieLegend @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    init {
        orientation = VERTICAL
    }

    fun addLegendItem(label: String, color: Int) {
        val view = inflate(context, R.layout.legend_item_layout, null)
        val colorView = view.findViewById<View>(R.id.legend_color)
        val textView = view.findViewById<TextView>(R.id.legend_text)
        colorView.setBackgroundColor(color)
        // This drawable replaces the plain background set just above, giving the swatch rounded
        // corners in the same colour.
        colorView.background = GradientDrawable().also {
            it.setShape(GradientDrawable.RECTANGLE)
            it.setColor(color)
            it.setCornerRadius(3.vp.toFloat())
        }
        textView.text = label
        addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).apply {
            topMargin = 4.vp
            bottomMargin = 4.vp
        })
    }

    fun setPoeDataSet(dataSet: PieDataSet) {
        // Clearing first keeps repeated calls from stacking rows on top of the old ones.
        removeAllViews()
        dataSet.values.forEachIndexed { index, pieEntry ->
            val label = pieEntry.l() ?: ""
            val color = dataSet.e0(index)
            // Entries whose label comes back null or empty add no row but still use up their
            // index, so the colours stay aligned with entry positions.
            if (label.isNotEmpty()) {
                addLegendItem(label, color)
            }
        }
    }

}
