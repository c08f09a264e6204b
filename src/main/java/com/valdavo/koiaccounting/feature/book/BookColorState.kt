/*
 * Pairs a color string with whether it is currently selected.
 */
package com.valdavo.koiaccounting.feature.book

class BookColorState(val color: String, var selected: Boolean = false)
