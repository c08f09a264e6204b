/*
 * Named pie slice with a mutable amount and share; percentFormat scales the share by 100 and
 * appends a percent sign.
 */
package com.valdavo.koiaccounting.data.model

import app.common.AmountFormatter

class ChartPieDataItem(
    val name: String,
    var amount: Double,
    var percent: Double?
) {

    // 占比的百分比文本，无占比时为 0%
    val percentFormat: String
        get() {
            val percentDouble = percent ?: return "0%"
            val percent = AmountFormatter.formatPercent(percentDouble * 100)
            return "$percent%"
        }
}
