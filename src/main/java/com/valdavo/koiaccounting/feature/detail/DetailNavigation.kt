package com.valdavo.koiaccounting.feature.detail

import com.valdavo.koiaccounting.core.log.AppLogger

/**
 * Returns this logger's tag call with the tag "detail".
 */
fun AppLogger.Logger.entryDetail() = tag(
    tag = "detail"
)
