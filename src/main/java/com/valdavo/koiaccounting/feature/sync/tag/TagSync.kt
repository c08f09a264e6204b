/*
 * Keeps the current user's accounting tags in step with the server by filling in the tag-specific
 * calls of KoiSyncBase. Pulls ask for a page of changes newer than the last sync version stored
 * under the "tag" key; each pulled tag gets dataFlag 1 and is inserted through AccountingTagRepo.
 * Pushes read a page of the user's tags from the repo, send them as one JSON string, and then mark
 * those rows with the returned version. Every request uses execute(), so it blocks the calling
 * thread.
 */
package com.valdavo.koiaccounting.feature.sync.tag

import network.ServiceFactory
import com.valdavo.koi.net.KoiBaseResponse
import com.valdavo.koiaccounting.data.room.entity.AccountingTag
import com.valdavo.koiaccounting.feature.sync.KoiSyncApi
import com.valdavo.koiaccounting.feature.sync.KoiSyncBase
import com.valdavo.koiaccounting.feature.sync.KoiSyncData
import accounting.repo.AccountingTagRepo
import retrofit2.Response
import util.GsonProvider

/**
 * 标签数据同步
 */
class TagSync : KoiSyncBase<AccountingTag>() {
  private val mApi = ServiceFactory.create(KoiSyncApi::class.java)
  private val mRepo = AccountingTagRepo()

  /**
   * This key keeps the tag sync version apart from TagMapDetailSync's "tag_map" key.
   */
  override val prefName: String get() {
    return "tag"
  }

  override fun getPullResponse(page: Int): Response<KoiBaseResponse<KoiSyncData<AccountingTag>>> {
    return mApi.tagSyncPull(getLastSv(), page).execute()
  }

  override fun getPushData(page: Int, pageSize: Int): List<AccountingTag> {
    return mRepo.getTagsPaged(userId(), page, pageSize)
  }

  override fun getPushResponse(
    list: List<AccountingTag>,
    sv: Int
  ): Response<KoiBaseResponse<KoiSyncData<String>>> {
    // The whole page goes out as a single JSON string made by the shared GsonProvider instance, so
    // any Gson settings held there apply.
    return mApi.tagSyncPush(GsonProvider.gson().toJson(list), sv).execute()
  }

  override fun updatePullData(list: List<AccountingTag>, sv: Long?) {
    mRepo.insertTags(list.map {
      // apply changes each pulled tag in place and returns it, so map hands the same objects to
      // insertTags with dataFlag set to 1.
      it.apply {
        dataFlag = 1
      }
    })
  }

  override fun updatePushData(list: List<AccountingTag>, sv: Long?) {
    mRepo.markTagsForSync(list, sv)
  }


}
