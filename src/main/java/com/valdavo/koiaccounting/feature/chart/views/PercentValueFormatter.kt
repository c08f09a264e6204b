/*
 * Builds a slice's value text from the ChartPieDataItem attached to the entry, as its name and
 * percentFormat joined by a space.
 */
package com.valdavo.koiaccounting.feature.chart.views

import com.github.mikephil.charting.data.PieEntry
import com.valdavo.koiaccounting.data.model.ChartPieDataItem
import com.github.mikephil.charting.formatter.ValueFormatter as EntryValueFormatter

class PercentValueFormatter() : EntryValueFormatter() {

    override fun getFormattedValue(value: Float, pieEntry: PieEntry?): String {
        val item = pieEntry?.a() as? ChartPieDataItem
        // If the entry is null or the cast fails, both parts are empty and the result is a single
        // space.
        return "${item?.name ?: ""} ${item?.percentFormat ?: ""}"
    }
}
