package com.valdavo.koiaccounting.feature.category

import logging.AppLogger

/**
 * Logger scope for this feature, nested under the builder's current path as "category".
 */
fun AppLogger.Builder.categoryRoute() = child("category")
