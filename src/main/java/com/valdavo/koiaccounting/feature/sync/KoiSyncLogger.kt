/*
 * Shorthand that returns the logger tagged "sync".
 */
package com.valdavo.koiaccounting.feature.sync

import com.valdavo.koiaccounting.core.log.AppLogger
import com.valdavo.koiaccounting.core.log.AppLogger as LogTree

fun AppLogger.Logger.syncTag(): LogTree.Tagged = tag("sync")
