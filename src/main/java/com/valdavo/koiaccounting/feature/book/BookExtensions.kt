/*
 * Gives AppLogger's companion a shortcut to the "book" KvStore preferences.
 */
package com.valdavo.koiaccounting.feature.book

import com.valdavo.koiaccounting.core.log.AppLogger
import storage.KvStore

fun AppLogger.Companion.getBookPrefs(): KvStore.Pref {
    return this.prefs("book")
}
