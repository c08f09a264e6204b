/*
 * Holds a mutable list of pie slices alongside a list of category amount data.
 */
package com.valdavo.koiaccounting.data.model

class ChartPieData(
    val pieDataItemList: MutableList<ChartPieDataItem>,
    val list: List<CategoryAmountData>
)
