/*
 * Maps numeric chart period codes to week, month or year, each with a lowercase tag.
 */
package com.valdavo.koiaccounting.feature.chart.base

enum class ChartDateType(val type: String) {
    WEEK("week"),
    MONTH("month"),
    YEAR("year");

    companion object {
        /**
         * Unknown codes fall back to MONTH, so 0 or 7 gives MONTH.
         */
        fun fromValue(value: Int): ChartDateType {
            val type = when (value) {
                1 -> WEEK
                2 -> MONTH
                3 -> YEAR
                else -> MONTH
            }
            return type
        }
    }
}
