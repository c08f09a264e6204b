/*
 * Writes a summary pair into the year fragment's trend view: x becomes the total and y the
 * average. The pair is expected to be non-null.
 */
package com.valdavo.koiaccounting.feature.chart.sub

import com.valdavo.koiaccounting.feature.chart.ChartValuePair
import kotlinx.coroutines.flow.FlowCollector

internal class SummaryCollector(private val fragment: ChartSubDetailYearFragment) :
    FlowCollector<ChartValuePair?> {
    override suspend fun emit(value: ChartValuePair?) {
        fragment.chartTrendView.setTotalAmount(value!!.x)
        fragment.chartTrendView.setAverageAmount(value.y)
    }
}
