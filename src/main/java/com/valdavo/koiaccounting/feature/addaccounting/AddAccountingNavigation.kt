/*
 * Adds a Logger extension that calls tag with the name addAccounting.
 */
package com.valdavo.koiaccounting.feature.addaccounting

import com.valdavo.koiaccounting.core.log.AppLogger

fun AppLogger.Logger.addAccountingRoute() = tag("addAccounting")
