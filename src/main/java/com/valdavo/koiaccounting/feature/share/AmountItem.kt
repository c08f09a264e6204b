/*
 * Pairs a label with an amount that can be added to in place.
 */
package com.valdavo.koiaccounting.feature.share

class AmountItem(var amount: Double, val text: String)
