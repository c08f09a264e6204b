/*
 * Drives paged two-way sync for one entity type T, while subclasses supply the network calls, the
 * local reads and the local writes. push reads up to 500 pending items, posts them, hands the
 * server's version marker to updatePushData, and starts over while the server reports a nonzero
 * offset. pull fetches a page from the given offset, passes it to updatePullData and follows
 * nonzero offsets. On the last page it stores the server's last_sv per user in SharedPreferences
 * and reports whether that marker moved. sync runs push before pull.
 */
package com.valdavo.koiaccounting.feature.sync

import android.content.Context
import android.content.SharedPreferences
import com.valdavo.koi.net.KoiBaseResponse
import com.valdavo.koiaccounting.feature.debug.DebugGate
import com.valdavo.koiaccounting.core.log.AppLogger
import retrofit2.Response
import accounting.user.feature.PendingChangeManager
import util.AppContextHolder

abstract class KoiSyncBase<T> {

    companion object {
        private const val PAGE_SIZE = 500

        private const val SYNC_PREF = "sync"
        private const val SV = "sv"
    }

    private var cachePushList = arrayListOf<T>()

    /**
     * Read on every access; the file name is "sync" plus prefName, so each subclass keeps its own
     * markers.
     */
    private val pref: SharedPreferences
        get() = AppContextHolder.context.getSharedPreferences(
            SYNC_PREF + prefName,
            Context.MODE_PRIVATE
        )

    private suspend fun processPullResponse(pullResponse: Response<KoiBaseResponse<KoiSyncData<T>>>): Boolean {
        // The body's code decides, as for a push: an error body leaves the stored marker as it was.
        return if (pullResponse.isSuccessful && pullResponse.body()?.isSuccessful() == true) {
            val response = pullResponse.body()
            val offset: Int? = response?.data?.offset
            // A missing last_sv counts as 0.
            val lastSv: Long = response?.data?.last_sv ?: 0

            AppLogger.Logger.tag("sync").info("offset $offset lastSv $lastSv")

            response?.data?.list?.let { list ->
                AppLogger.Logger.tag("sync").info("response list size ${list.size}")
                updatePullData(list, lastSv)
            }

            // Read before saving, so it still holds the marker from the previous completed pull
            // for the comparison below.
            val lastSvLocal = getLastSv()
            DebugGate.runIfEnabled {
                AppLogger.Logger.tag("sync").info("local last sv $lastSvLocal")
                AppLogger.Logger.tag("sync").info("net last sv $lastSv")
            }

            // Only the final page saves the marker; earlier pages return the recursive call's
            // result instead.
            if (offset != null && offset != 0) {
                //存在更多数据 继续拉取！
                return pull(offset)
            }

            saveLastSv(lastSv, userId())
            // True only when the marker changed: with 120 stored, a server value of 150 gives true
            // and 120 gives false.
            lastSvLocal != lastSv
            //拉取结束
        } else {
            AppLogger.Logger.tag("sync").error(pullResponse.body()?.msg ?: pullResponse.message())
            false
        }
    }

    private suspend fun processPushRequest(list: List<T>): Boolean {
        if (list.isEmpty()) {
            return false
        }

        if (cachePushList.containsAll(list)) {
            return false
        }

        // A full page sets mode 1: 500 items gives 1 and 499 gives 0.
        val mode: Int = if (list.size >= PAGE_SIZE) 1 else 0

        val pushResponse = getPushResponse(list, mode)
        if (pushResponse.isSuccessful) {
            val response = pushResponse.body()
            if (response?.isSuccessful() == true) {
                updatePushData(list, response.data?.last_sv)

                val offset: Int? = response.data?.offset
                if (offset != null && offset != 0) {
                    // push() rereads from offset 0, so the next batch depends on what
                    // updatePushData changed locally.
                    return push()
                }
            } else {
                AppLogger.Logger.tag("sync").error(pushResponse.message())
            }
        } else {
            AppLogger.Logger.tag("sync").error(pushResponse.message())
        }
        return false
    }

    abstract fun getPullResponse(offset: Int): Response<KoiBaseResponse<KoiSyncData<T>>>

    abstract fun getPushResponse(list: List<T>, mode: Int): Response<KoiBaseResponse<KoiSyncData<String>>>

    abstract val prefName: String

    abstract fun getPushData(pageSize: Int = PAGE_SIZE, offset: Int): List<T>

    open suspend fun pull(offset: Int = 0): Boolean {
        AppLogger.Logger.tag("sync").info("$prefName pull")
        val pullResponse = getPullResponse(offset)
        return processPullResponse(pullResponse)
    }

    open suspend fun push(): Boolean {
        AppLogger.Logger.tag("sync").info("$prefName push")
        val list = getPushData(PAGE_SIZE, 0)
        return processPushRequest(list)
    }

    /**
     * Keyed by "sv" plus the user id; reads 0 until a pull finishes for that user.
     */
    open fun getLastSv(uid: String = userId()): Long = pref.getLong(SV + uid, 0)

    open fun saveLastSv(sv: Long, uid: String = userId()) {
        pref.edit().putLong(SV + uid, sv).apply()
    }

    abstract fun updatePullData(list: List<T>, lastSv: Long?)

    abstract fun updatePushData(list: List<T>, lastSv: Long?)

    suspend fun sync(): Boolean {
        push()
        return pull()
    }

    fun userId(): String = PendingChangeManager.instance.userId
}
