/*
 * Holds the form state of an add-or-edit accounting screen and turns it into a saved record. The
 * screen sets the public fields, may call validateInput, then collects saveRecord. saveRecord uses
 * isEditing to choose updateRecord or createRecord. Each of those builds an AccountingDetail from
 * the fields, stores it through detailRepo, saves any tags, and emits the stored record.
 * saveRecord then emits an empty string and syncs that record. The flows are cold, so the fields
 * are read when the flow is collected, not when the method is called.
 */
package com.valdavo.koiaccounting.feature.addaccounting

import android.app.Application
import app.ui.BaseViewModel
import com.valdavo.koiaccounting.data.room.entity.AccountingCategory
import com.valdavo.koiaccounting.data.room.entity.AccountingDetail
import com.valdavo.koiaccounting.data.room.entity.AccountingTag
import com.valdavo.koiaccounting.feature.sync.KoiSync
import com.valdavo.koiaccounting.feature.sync.category.CategorySync
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.transform
import com.valdavo.koiaccounting.core.log.AppLogger
import accounting.repo.AccountDetailRepo
import accounting.repo.AccountingTagRepo
import app.common.formatIsoDateTime

@Suppress("MemberVisibilityCanBePrivate")
class AddAccountingViewModel(application: Application) : BaseViewModel(application) {

    // 编辑状态(修改或新增)
    var isEditing = false
    /**
     * Its cid becomes the record's cid. While this is null, validateInput fails and both record
     * builders throw.
     */
    var category: AccountingCategory? = null
    /**
     * When this is null, the record is owned by userId().
     */
    var ownerId: String? = null

    // 编辑的记录id与所选账本(为空时新建、用当前账本)
    var recordId: String = ""
    /**
     * When this is null, the record goes into bookId().
     */
    var recordBookId: String? = null

    // 备注
    var remark: String? = null
    /**
     * validateInput rejects both null and 0.0. The record builders throw only on null, so 0.0
     * passes them if validation is skipped.
     */
    var amount: Double? = null

    var location: String? = null
    /**
     * When this is null, saveTags is not called at all. An empty list is still passed to saveTags.
     */
    var tags: ArrayList<AccountingTag>? = null

    // 日期
    var date: Date = Date()

    private val detailRepo = AccountDetailRepo()
    private val tagRepo = AccountingTagRepo()

    private val categorySync = CategorySync()

    /**
     * Emits exactly one value: "sync_success" when sync() returns true, otherwise "sync_nothing".
     */
    fun categorySync(): Flow<String> {
        return flow {
            if (categorySync.sync()) {
                emit("sync_success")
            } else {
                emit("sync_nothing")
            }
        }.flowOn(Dispatchers.Default)
    }

    /**
     * Checks run in order and stop at the first failure. With both category and amount missing,
     * only "请选择类别" is shown.
     */
    fun validateInput(toastCallback: (text: String) -> Unit): Boolean {
        // 验证输入
        if (category == null) {
            toastCallback("请选择类别")
            return false
        }
        if (amount == null || amount == 0.0) {
            toastCallback("请输入金额")
            return false
        }
        return true
    }

    /**
     * recordId is left empty here. The record returned by assignDetailIds is the one emitted and
     * the one passed to saveTags.
     */
    fun createRecord(): Flow<AccountingDetail> {
        return flow {
            val thisAmount = amount ?: throw IllegalStateException("请输入金额")
            val cateId = category?.cid ?: throw IllegalStateException("请选择类别")
            val theOwnerId = ownerId ?: userId()
            val now = Date()
            // Creation and update times share one instant.
            val nowDateTime = now.formatIsoDateTime()
            val detail = AccountingDetail(
                recordId = "",
                uid = theOwnerId,
                amount = thisAmount,
                date = date.formatIsoDateTime(),
                remark = remark ?: "",
                cid = cateId,
                bookId = recordBookId ?: bookId(),
                createTime = nowDateTime,
                updateTime = nowDateTime,
            )

            val result = detailRepo.assignDetailIds(detail)
            // Tags are saved with the same timestamp as the record's creation time.
            tags?.let { detailRepo.saveTags(theOwnerId, result, it, nowDateTime) }

            emit(result)
        }
    }

    fun getRecommendRemark(categoryName: String, query: String): Flow<ArrayList<RemarkItem>> {
        return flow {
            val remarks = detailRepo.searchNames(userId(), bookId(), categoryName, query)
            // One RemarkItem is made per returned remark, in the repository's order.
            emit(ArrayList(remarks.map { RemarkItem(it) }))
        }.flowOn(Dispatchers.Default)
    }

    fun searchTags(queryWord: String): Flow<ArrayList<AccountingTag>> {
        return tagRepo.searchTags(userId(), queryWord)
    }

    /**
     * beginTime is taken when saveRecord is called, so the logged durations also include any delay
     * before collection.
     */
    fun saveRecord(): Flow<String> {
        val beginTime = System.currentTimeMillis()
        // 编辑状态，为修改
        if (isEditing) {
            // Editing routes to updateRecord and syncs with false; otherwise a new record is
            // created and synced with true.
            return updateRecord().transform<AccountingDetail, String> {
                // The empty string is emitted before syncOneRecord runs. If updateRecord emits
                // nothing, this block never runs and no sync happens.
                emit("")
                KoiSync.getDetailSync().syncOneRecord(false, it)
            }.flowOn(Dispatchers.Default)
        }
        return createRecord().transform<AccountingDetail, String> {
            emit("")
            AppLogger.tag("record").log("create record transform time ${System.currentTimeMillis() - beginTime}")
            KoiSync.getDetailSync().syncOneRecord(true, it)
            AppLogger.tag("record").log("create record transform after saveOrUpdateDetail time ${System.currentTimeMillis() - beginTime}")
        }.flowOn(Dispatchers.Default)
    }

    /**
     * Unlike createRecord, this keeps the existing recordId and does not pass a createTime.
     */
    fun updateRecord(): Flow<AccountingDetail> {
        return flow {
            val thisAmount = amount ?: throw IllegalStateException("请输入金额")
            val cateId = category?.cid ?: throw IllegalStateException("请选择类别")

            val now = Date()
            val nowDateTime = now.formatIsoDateTime()
            val detail = AccountingDetail(
                recordId = recordId,
                uid = ownerId ?: userId(),
                amount = thisAmount,
                date = date.formatIsoDateTime(),
                remark = remark ?: "",
                cid = cateId,
                bookId = recordBookId ?: bookId(),
                updateTime = nowDateTime,
            )

            // A record that is no longer stored is not recreated: nothing is emitted.
            val result = detailRepo.mergeDetail(detail) ?: return@flow
            // Tags are saved under the merged record's uid, not directly under ownerId.
            tags?.let { detailRepo.saveTags(result.uid, result, it, nowDateTime) }

            emit(result)
        }
    }

}
