/*
 * Supplies the book-specific hooks for KoiSyncBase: pulling books from the sync API starting at
 * getLastSv(), reading local book pages for upload, sending them as one JSON string, and writing
 * pulled or pushed results back through AccountingBookRepo.
 */
package com.valdavo.koiaccounting.feature.sync.book

import app.sync.api.KoiApi
import accounting.repo.AccountingBookRepo
import com.valdavo.koi.net.KoiBaseResponse
import com.valdavo.koiaccounting.data.room.entity.AccountingBook
import com.valdavo.koiaccounting.feature.sync.KoiSyncApi
import com.valdavo.koiaccounting.feature.sync.KoiSyncBase
import com.valdavo.koiaccounting.feature.sync.KoiSyncData
import retrofit2.Response
import network.ServiceFactory
import util.GsonProvider

/**
 * 账本同步
 */
class BookSync : KoiSyncBase<AccountingBook>() {

    private val iApi = ServiceFactory.create(KoiSyncApi::class.java)
    private val mApi = ServiceFactory.create(KoiApi::class.java)

    private val mRepo = AccountingBookRepo()

    override val prefName: String get() {
        return "book"
    }

    override fun getPullResponse(limit: Int): Response<KoiBaseResponse<KoiSyncData<AccountingBook>>> {
        // execute() blocks the calling thread until the pull response arrives, and the request
        // carries the stored last sv plus the page limit.
        return iApi.bookSyncPull(getLastSv(), limit).execute()
    }

    override fun getPushData(page: Int, pageSize: Int): List<AccountingBook> {
        return mRepo.getBooksPage(userId(), page, pageSize)
    }

    override fun getPushResponse(list: List<AccountingBook>, limit: Int): Response<KoiBaseResponse<KoiSyncData<String>>> {
        return iApi.bookSyncPush(GsonProvider.gson().toJson(list), limit).execute()
    }

    override fun updatePullData(list: List<AccountingBook>, sv: Long?) {
        // apply sets dataFlag to 1 on each pulled object itself and returns it, so the incoming
        // list's elements are changed as well as saved.
        mRepo.saveBooks(list.map { it.apply { dataFlag = 1 } })
    }

    override fun updatePushData(list: List<AccountingBook>, sv: Long?) {
        mRepo.markSynced(list, sv)
    }

}
