package com.valdavo.koiaccounting.feature.addaccounting

import app.log.AppLogger

/**
 * Gives log entries from the add-accounting screen one shared tag.
 */
fun AppLogger.Builder.addAccountingRoute() = tag("addAccounting")
