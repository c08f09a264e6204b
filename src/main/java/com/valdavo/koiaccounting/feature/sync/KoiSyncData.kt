/*
 * One page of a sync reply: continuation offset, server version marker and items, each nullable.
 */
package com.valdavo.koiaccounting.feature.sync

class KoiSyncData<T>(
    val offset: Int? = null,
    val last_sv: Long? = null,
    val list: List<T>? = null
)
