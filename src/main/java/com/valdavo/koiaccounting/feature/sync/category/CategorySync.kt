/*
 * Keeps accounting categories in step with the server in two ways: pull and push hooks for the
 * sync base class, and one-off create, update, bulk-update and delete calls run through
 * KoiSync.syncLaunch. Pull asks for a book's changes since the last stored server version and
 * merges them locally, while push sends a page of local categories as one JSON string. Each
 * one-off call sends the category, collects the response flow, then saves the record with dataFlag
 * 1 and the server's lastSv. Failures in these calls are only logged under the "category" tag and
 * are not rethrown.
 */
package com.valdavo.koiaccounting.feature.sync.category

import androidx.compose.runtime.internal.StabilityInferred
import app.sync.api.CategoryApi
import com.valdavo.koi.net.KoiBaseResponse
import com.valdavo.koiaccounting.data.model.KoiRecordCommonResponse
import com.valdavo.koiaccounting.data.room.entity.AccountingCategory
import com.valdavo.koiaccounting.feature.sync.KoiSync
import com.valdavo.koiaccounting.feature.sync.KoiSyncApi
import com.valdavo.koiaccounting.feature.sync.KoiSyncBase
import com.valdavo.koiaccounting.feature.sync.KoiSyncData
import util.GsonProvider
import com.valdavo.koiaccounting.core.log.AppLogger
import network.ServiceFactory
import accounting.repo.AccountCategoryRepo
import retrofit2.Response

@StabilityInferred(parameters = 1)
class CategorySync : KoiSyncBase<AccountingCategory>() {
    /**
     * Batch pull/push endpoints; mApi below serves the single-record calls.
     */
    private val iApi = ServiceFactory.create(KoiSyncApi::class.java)

    private val mApi = ServiceFactory.create(CategoryApi::class.java)
    private val mRepo = AccountCategoryRepo()

    override val prefName = "category"

    /**
     * execute() is a blocking Retrofit call, so this must run off the main thread.
     */
    override fun getPullResponse(bookId: Int): Response<KoiBaseResponse<KoiSyncData<AccountingCategory>>> =
        iApi.categorySyncPull(getLastSv(), bookId).execute()

    override fun getPushResponse(
        list: List<AccountingCategory>,
        bookId: Int
    ): Response<KoiBaseResponse<KoiSyncData<String>>> {
        val json = GsonProvider.gson.toJson(list)
        return iApi.categorySyncPush(json, bookId).execute()
    }

    override fun getPushData(
        version: Int,
        bookId: Int
    ): List<AccountingCategory> = mRepo.getCategoryPage(userId(), version, bookId)


    override fun updatePullData(list: List<AccountingCategory>, version: Long?) {
        // Every pulled record is stamped dataFlag 1 before the merge, and a missing version is
        // passed as 0L.
        mRepo.mergeCategories(list.map {
            it.dataFlag = 1
            it
        }.toMutableList(), version ?: 0L)
    }

    override fun updatePushData(list: List<AccountingCategory>, version: Long?) =
        mRepo.markForSync(list, version)


    fun syncCreate(category: AccountingCategory) {
        KoiSync.syncLaunch {
            try {
                val json = GsonProvider.gson.toJson(category)
                val result = mApi.createCategory(json)
                // Each emitted response saves the category again; a null response leaves sv null.
                result.toFlow().collect {
                    updateByResponse(category, it)
                }
            } catch (e: Throwable) {
                AppLogger.tag("category").e(e)
            }
        }
    }

    fun syncUpdate(category: AccountingCategory) {
        KoiSync.syncLaunch {
            try {
                val json = GsonProvider.gson.toJson(category)
                val result = mApi.updateCategory(category.bookId, category.cid, json)
                result.toFlow().collect {
                    updateByResponse(category, it)
                }
            } catch (e: Throwable) {
                AppLogger.tag("category").e(e)
            }
        }
    }

    fun syncUpdateBulk(changeList: List<AccountingCategory>) {
        KoiSync.syncLaunch {
            try {
                val json = GsonProvider.gson.toJson(changeList)
                val result = mApi.updateCategoriesBulk(json)
                // The whole batch shares one lastSv from the response, so ten changed categories
                // all receive the same version.
                result.toFlow().collect {
                    for (item in changeList) {
                        item.dataFlag = 1
                        item.sv = it?.lastSv
                    }
                    mRepo.saveCategories(changeList)
                }
            } catch (e: Throwable) {
                AppLogger.tag("category").e(e)
            }
        }
    }

    fun syncDelete(category: AccountingCategory) {
        KoiSync.syncLaunch {
            try {
                // Only the book id and cid are sent; the local record is then saved, not removed,
                // with the returned version.
                val result = mApi.deleteCategory(category.bookId, category.cid)
                result.toFlow().collect {
                    updateByResponse(category, it)
                }
            } catch (e: Throwable) {
                AppLogger.tag("category").e(e)
            }
        }
    }

    // Stores the category with the server version returned for it
    private suspend fun updateByResponse(
        category: AccountingCategory,
        response: KoiRecordCommonResponse?
    ) {
        // Sets the same dataFlag value that pulled records receive.
        category.dataFlag = 1
        category.sv = response?.lastSv
        mRepo.saveCategory(category)
    }
}
