/*
 * Two ways to get the same logger tagged chart: as a function or as a property.
 */
package com.valdavo.koiaccounting.feature.chart

import com.valdavo.koiaccounting.core.log.AppLogger

fun AppLogger.Companion.chartLogger() = tag("chart")

val AppLogger.Companion.chartLogger get() = tag("chart")
