/*
 * Gives AppLogger.Builder a shortcut that calls child("category").
 */
package com.valdavo.koiaccounting.feature.category

import com.valdavo.koiaccounting.core.log.AppLogger

fun AppLogger.Builder.categoryRoute() = child("category")
