package com.valdavo.koiaccounting.feature.sync.tag

import network.ServiceFactory
import com.valdavo.koi.net.KoiBaseResponse
import com.valdavo.koiaccounting.data.room.entity.AccountingTagMapDetail
import com.valdavo.koiaccounting.feature.sync.KoiSyncApi
import com.valdavo.koiaccounting.feature.sync.KoiSyncBase
import com.valdavo.koiaccounting.feature.sync.KoiSyncData
import accounting.repo.AccountingTagMapRepo
import retrofit2.Response
import util.GsonProvider

/**
 * 标签与流水详情关联数据同步
 */
class TagMapDetailSync : KoiSyncBase<AccountingTagMapDetail>() {
  private val mApi = ServiceFactory.create(KoiSyncApi::class.java)
  private val mRepo = AccountingTagMapRepo()

  override val prefName: String get() {
    // This returns the same key as TagSync, so both syncs read and write one stored last sync
    // version; changing one name separates their progress.
    return "tag"
  }

  override fun getPullResponse(page: Int): Response<KoiBaseResponse<KoiSyncData<AccountingTagMapDetail>>> {
    return mApi.tagMapSyncPull(getLastSv(), page).execute()
  }

  override fun getPushData(page: Int, pageSize: Int): List<AccountingTagMapDetail> {
    return mRepo.getTagMapDetails(userId(), page, pageSize)
  }

  override fun getPushResponse(
    list: List<AccountingTagMapDetail>,
    sv: Int
  ): Response<KoiBaseResponse<KoiSyncData<String>>> {
    // Detail rows are sent through the same push endpoint as tags, serialized to a JSON string
    // with the shared Gson instance.
    return mApi.tagSyncPush(GsonProvider.gson().toJson(list), sv).execute()
  }

  override fun updatePullData(list: List<AccountingTagMapDetail>, sv: Long?) {
    // Pulled rows are flagged 1 before saving, which marks them as coming from the server.
    mRepo.saveDetails(list.map {
      it.apply {
        dataFlag = 1
      }
    })
  }

  override fun updatePushData(list: List<AccountingTagMapDetail>, sv: Long?) {
    mRepo.markSynced(list, sv)
  }
}
