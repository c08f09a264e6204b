/*
 * Adds a budgetStore property that calls the factory with the key "budget".
 */
package com.valdavo.koiaccounting.feature.budget

import com.valdavo.koiaccounting.core.log.AppLogger
import store.StoreProvider

val AppLogger.Factory.budgetStore: StoreProvider.Store
    get() = this("budget")
