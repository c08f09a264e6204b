/*
 * Pushes each emitted map of string keys to amounts into the year fragment's trend view;
 * LinkedHashMap iterates in insertion order.
 */
package com.valdavo.koiaccounting.feature.chart.sub

import kotlinx.coroutines.flow.FlowCollector

internal class ChartDataCollector(private val fragment: ChartSubDetailYearFragment) :
    FlowCollector<LinkedHashMap<String, Double>> {
    override suspend fun emit(value: LinkedHashMap<String, Double>) {
        fragment.chartTrendView.setChartData(value)
    }
}
