package com.valdavo.koiaccounting.feature.sync.tag

import network.ServiceFactory
import com.valdavo.koi.net.KoiBaseResponse
import com.valdavo.koiaccounting.data.room.entity.AccountingTagMapDetail
import com.valdavo.koiaccounting.feature.sync.KoiSyncApi
import com.valdavo.koiaccounting.feature.sync.KoiSyncBase
import com.valdavo.koiaccounting.feature.sync.KoiSyncData
import accounting.repo.AccountingTagMapRepo
import retrofit2.Response
import com.google.gson.Gson

/**
 * 标签与流水详情关联数据同步
 */
class TagMapDetailSync : KoiSyncBase<AccountingTagMapDetail>() {
  private val mApi = ServiceFactory.create(KoiSyncApi::class.java)
  private val mRepo = AccountingTagMapRepo()

  override val prefName: String get() {
    // Its own key, apart from TagSync's "tag", so each keeps its own last sync version.
    return "tag_map"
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
    // Link rows go to the tag map push endpoint as one JSON string. The entity marks no field
    // @Expose, so a plain Gson writes them (the server drops the local id).
    return mApi.tagMapSyncPush(Gson().toJson(list), sv).execute()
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
