/*
 * Runs the app's data sync as a cold flow. The flow runs five sync stages in a fixed order on the
 * IO dispatcher, records the last sync time only if every stage succeeded, and emits one "finish"
 * value. trySync asks TrySyncManager whether a sync is due before collecting that flow. syncLaunch
 * starts work in a shared background scope. All the stage objects are single companion instances,
 * shared by every sync run and by the two getters.
 */
package com.valdavo.koiaccounting.feature.sync

import com.valdavo.koiaccounting.core.log.AppLogger
import com.valdavo.koiaccounting.feature.sync.book.BookSync
import com.valdavo.koiaccounting.feature.sync.category.CategorySync
import com.valdavo.koiaccounting.feature.sync.detail.DetailSync
import com.valdavo.koiaccounting.feature.sync.tag.TagMapDetailSync
import com.valdavo.koiaccounting.feature.sync.tag.TagSync
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

class KoiSync {
    companion object {
        /**
         * The returned Job is discarded, so callers can neither wait for nor cancel the block. The
         * scope's SupervisorJob keeps one failing block from cancelling the others.
         */
        fun syncLaunch(block: suspend () -> Unit) {
            syncScope.launch { block() }
        }

        /**
         * Each stage has its own try block, so a failure still lets the later stages run. The
         * order is book, then category, then detail, then tag, then tag map.
         */
        suspend fun sync() = flow {
            // This flag starts true and is set false by any stage's catch. For example, if only
            // detail fails, tag and tag map still run, but the sync time is not saved.
            var syncSuccess = true
            try {
                mBookSync.sync()
                AppLogger.tag("sync").info("book sync finish")
            } catch (t: Throwable) {
                syncSuccess = false
                AppLogger.tag("sync").error(t)
            }

            try {
                mCategorySync.sync()
                AppLogger.tag("sync").info("category sync finish")
            } catch (t: Throwable) {
                syncSuccess = false
                AppLogger.tag("sync").error(t)
            }

            try {
                mDetailSync.sync()
                AppLogger.tag("sync").info("detail sync finish")
            } catch (t: Throwable) {
                syncSuccess = false
                AppLogger.tag("sync").error(t)
            }

            try {
                mTagSync.sync()
                AppLogger.tag("sync").info("tag sync finish")
            } catch (t: Throwable) {
                syncSuccess = false
                AppLogger.tag("sync").error(t)
            }

            try {
                mTagMapDetailSync.sync()
                AppLogger.tag("sync").info("tag map sync finish")
            } catch (t: Throwable) {
                syncSuccess = false
                AppLogger.tag("sync").error(t)
            }
            // The last sync time is saved only when all stages succeed, so a partial sync
            // stays due for the next trySync.
            if (syncSuccess) {
                TrySyncManager.instance.saveLastSyncTime()
            }
            // "finish" is emitted whether the stages succeeded or not, so collectors cannot tell
            // the outcome from this value. flowOn moves only the stage work to IO, not the
            // collector.
            emit("finish")
        }.flowOn(Dispatchers.IO)

        //会判断是否需要同步
        suspend fun trySync() {
            if (!TrySyncManager.instance.isNeedSync()) {
                AppLogger.tag("sync").info("not need sync")
                return
            }
            // Collecting the flow is what starts the stages; the single emission means this log
            // line runs once, after the last stage.
            sync().collect {
                AppLogger.tag("sync").info("try sync finish")
            }
        }

        /**
         * These are created once and reused across every sync() call, so any state they hold
         * carries over between runs.
         */
        private val mBookSync = BookSync()
        private val mCategorySync = CategorySync()
        private val mDetailSync = DetailSync()
        private val mTagSync = TagSync()
        private val mTagMapDetailSync = TagMapDetailSync()
        private val syncScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
        fun getCategorySync(): CategorySync {
            return mCategorySync
        }

        fun getDetailSync(): DetailSync {
            return mDetailSync
        }
    }
}
