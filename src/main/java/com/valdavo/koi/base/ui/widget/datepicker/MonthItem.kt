package com.valdavo.koi.base.ui.widget.datepicker

/**
 * One cell of the month picker's grid: the two-digit month ("03") and whether it is the picked one.
 */
class MonthItem(val value: String, val isSelected: Boolean)
