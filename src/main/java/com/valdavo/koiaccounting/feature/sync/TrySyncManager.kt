/*
 * Throttles sync to one attempt per 30 minutes by keeping the last sync time in the
 * "try_sync_pref" preferences file. saveLastSyncTime records the current time, and isNeedSync
 * compares the clock against it. With nothing saved, the time reads as 0, so the first check
 * returns true.
 */
package com.valdavo.koiaccounting.feature.sync

import android.content.Context
import com.valdavo.koiaccounting.App

class TrySyncManager {

    companion object {
        const val TRY_SYNC_PREF = "try_sync_pref"
        const val LAST_SYNC_TIME = "last_sync_time"
        const val SYNC_INTERVAL_TIME = 1000 * 60 * 30//30分钟

        val instance: TrySyncManager by lazy { TrySyncManager() }
    }

    private fun getLastSyncTime(context: Context = App.app): Long {
        val sharedPreferences = context
            .getSharedPreferences(TRY_SYNC_PREF, Context.MODE_PRIVATE)
        return sharedPreferences
            .getLong(LAST_SYNC_TIME, 0L)
    }

    fun isNeedSync(): Boolean {
        // The comparison is strict: exactly 1,800,000 ms after the save still returns false.
        return (System.currentTimeMillis() - getLastSyncTime()) > SYNC_INTERVAL_TIME
    }

    fun saveLastSyncTime(context: Context = App.app) {
        context.getSharedPreferences(TRY_SYNC_PREF, Context.MODE_PRIVATE)
            .edit()
            .putLong(LAST_SYNC_TIME, System.currentTimeMillis())
            .apply()
    }
}
