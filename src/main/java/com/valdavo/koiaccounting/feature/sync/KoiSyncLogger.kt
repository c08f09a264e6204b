package com.valdavo.koiaccounting.feature.sync

import logger.AppLogger
import logtree.LogTree

/**
 * Matches the "sync" tag used directly in KoiSyncBase.
 */
fun AppLogger.Logger.syncTag(): LogTree.Tagged = tag("sync")
