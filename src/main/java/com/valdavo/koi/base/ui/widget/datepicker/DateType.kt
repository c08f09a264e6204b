/*
 * Lists the three period kinds a date selector can step by and maps the XML integers 1, 2 and 3 to
 * them, with MONTH as the default.
 */
package com.valdavo.koi.base.ui.widget.datepicker

//时间类型
enum class DateType(val type: String) {
    WEEK("week"), MONTH("month"), YEAR("year");

    companion object {
        // 类型转换
        fun fromValue(value: Int): DateType {
            return when (value) {
                1 -> WEEK
                2 -> MONTH
                3 -> YEAR
                else -> MONTH
            }
        }
    }
}
