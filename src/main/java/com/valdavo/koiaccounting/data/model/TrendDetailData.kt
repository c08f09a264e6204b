/*
 * One labelled day's amount, with a maximum-point flag that defaults to false.
 */
package com.valdavo.koiaccounting.data.model

class TrendDetailData(
    val day: String,
    val amount: Double,
    val isMaxValue: Boolean = false
)
