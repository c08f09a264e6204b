/*
 * Parcelable category total. Only constructor properties are parcelled, so hasSub and percent come
 * back as false and null after unparcelling.
 */
package com.valdavo.koiaccounting.data.model

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import app.common.AmountFormatter

@Parcelize
class CategoryAmountData(
    val cid: String,
    val categoryName: String,
    val categoryIcon: String,
    val categoryType: String,
    val parentId: String? = null,
    var amountTotal: Double
): Parcelable {
    // 该分类是否拥有子类
    @IgnoredOnParcel
    var hasSub: Boolean = false


    // 该分类占比
    var percent: Double? = null

    // 占比的百分比文本，无占比时为 0%
    val percentFormat: String
        get() {
            val percentDouble = percent ?: return "0%"
            // Percent is stored as a fraction, e.g. 0.256 becomes 25.6 before formatting.
            val percent = AmountFormatter.formatPercent(percentDouble * 100)
            return "$percent%"
        }

}
