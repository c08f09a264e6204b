/*
 * Synchronizes accounting details in two ways: the overrides feed KoiSyncBase with batch pull and
 * push over KoiSyncApi, while syncDelete, syncOneRecord and syncUpdate send a single detail
 * through DetailApi inside a KoiSync.syncLaunch block. On success each single-record call hands
 * the server reply to updateByResponse, which writes dataFlag 1 and the reply's lastSv onto the
 * local detail and stores it; failures are only logged.
 */
package com.valdavo.koiaccounting.feature.sync.detail

import app.sync.api.DetailApi
import accounting.repo.AccountDetailRepo
import com.valdavo.koi.net.KoiBaseResponse
import com.valdavo.koiaccounting.data.model.KoiRecordCommonResponse
import com.valdavo.koiaccounting.data.room.entity.AccountingDetail
import com.valdavo.koiaccounting.feature.sync.KoiSync
import com.valdavo.koiaccounting.feature.sync.KoiSyncApi
import com.valdavo.koiaccounting.feature.sync.KoiSyncBase
import com.valdavo.koiaccounting.feature.sync.KoiSyncData
import com.valdavo.koiaccounting.core.log.AppLogger
import retrofit2.Response
import network.ServiceFactory
import util.GsonProvider

class DetailSync : KoiSyncBase<AccountingDetail>() {

    private val mApi = ServiceFactory.create(KoiSyncApi::class.java)
    internal val mDetailApi = ServiceFactory.create(DetailApi::class.java)
    private val mRepo = AccountDetailRepo()

    override val prefName: String get() {
        return "detail"
    }

    override fun getPullResponse(limit: Int): Response<KoiBaseResponse<KoiSyncData<AccountingDetail>>> {
        return mApi.detailSyncPull(getLastSv(), limit).execute()
    }

    override fun getPushData(page: Int, pageSize: Int): List<AccountingDetail> {
        return mRepo.listRecentDetails(userId(), page, pageSize)
    }

    override fun getPushResponse(list: List<AccountingDetail>, limit: Int): Response<KoiBaseResponse<KoiSyncData<String>>> {
        return mApi.detailSyncPush(GsonProvider.gson().toJson(list), limit).execute()
    }

    override fun updatePullData(list: List<AccountingDetail>, sv: Long?) {
        // apply mutates each pulled detail in place, so the caller's objects also end up with
        // dataFlag 1.
        mRepo.saveDetails(list.map { it.apply { dataFlag = 1 } })
    }

    override fun updatePushData(list: List<AccountingDetail>, sv: Long?) {
        mRepo.markDetailsSynced(list, sv)
    }

    /**
     * Shared by the delete, create and update replies; a null response still sets dataFlag to 1
     * but clears sv to null, because response?.lastSv yields null.
     */
    private fun updateByResponse(detail: AccountingDetail, response: KoiRecordCommonResponse?) {
        detail.dataFlag = 1
        detail.sv = response?.lastSv
        mRepo.updateDetail(detail)
    }

    fun syncDelete(detail: AccountingDetail) {
        // Taken before syncLaunch, so the logged elapsed time also covers any delay before the
        // launched block starts.
        val begin = System.currentTimeMillis()
        KoiSync.syncLaunch {
            // runCatching catches errors from both the request and the repo update, so nothing
            // escapes the launched block.
            runCatching {
                // The reply to a delete still goes through updateByResponse, so the local detail
                // is updated with the new sv rather than removed here.
                mDetailApi.deleteDetail(detail.bookId, detail.recordId).toResponseData().let {
                    updateByResponse(detail, it)
                }
                AppLogger.tag("record").info("syncDelete end ${System.currentTimeMillis() - begin}")
            }.onFailure {
                AppLogger.tag("record").error(it)
            }
        }
    }

    fun syncOneRecord(isCreate: Boolean, accountingDetail: AccountingDetail?) {
        // A null detail returns at once, with no log line and no request.
        if (accountingDetail ==  null) {
            return  // 未传参数detail
        }
        val beginTime = System.currentTimeMillis()
        AppLogger.tag("record").info("syncOneRecord begin")
        KoiSync.syncLaunch {
            runCatching {
                // Create sends only the JSON body; update also keys the request by bookId and
                // recordId.
                if (isCreate) {
                    mDetailApi.createDetail(GsonProvider.gson().toJson(accountingDetail)).toResponseData().let {
                        updateByResponse(accountingDetail, it)
                    }
                } else {
                    mDetailApi.updateDetail(
                        accountingDetail.bookId,
                        accountingDetail.recordId,
                        GsonProvider.gson().toJson(accountingDetail)
                    )
                        .toResponseData()
                        .let {
                            updateByResponse(accountingDetail, it)
                        }
                }
                AppLogger.tag("record").info("syncOneRecord end ${System.currentTimeMillis() - beginTime}")
            }.onFailure {
                AppLogger.tag("record").error(it)
                // The failure path logs the elapsed time too, so slow failures can be told apart
                // from fast ones.
                AppLogger.tag("record").info("syncOneRecord detail ${System.currentTimeMillis() - beginTime}")
            }
        }
    }

    /**
     * 上传明细，并按返回结果更新数据
     */
    fun syncUpdate(detail: AccountingDetail) {
        val begin = System.currentTimeMillis()
        KoiSync.syncLaunch {
            runCatching {
                // Unlike syncOneRecord, the reply is consumed through toFlow().collect, so
                // updateByResponse runs once per emitted value and the end log follows collection.
                mDetailApi.updateDetail(detail.bookId, detail.recordId, GsonProvider.gson().toJson(detail))
                    .toFlow()
                    .collect { response ->
                        updateByResponse(detail, response)
                    }
                AppLogger.tag("record").info("syncUpdate end ${System.currentTimeMillis() - begin}")
            }.onFailure {
                AppLogger.tag("record").error(it)
            }
        }
    }
}
