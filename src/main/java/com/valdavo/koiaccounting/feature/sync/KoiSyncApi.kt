/*
 * Declares the Retrofit endpoints for two-way sync of books, categories, details, tags and
 * tag-to-detail links, each as a pair of form-encoded POSTs. A push sends the local items as one
 * string field "list" and gets back a KoiSyncData of strings. A pull sends the client's last
 * server version "last_sv" and gets back a KoiSyncData of that entity type. Both accept an
 * optional "offset", which Retrofit leaves out of the form when it is null. Each method returns an
 * unexecuted Call, so the caller chooses whether to run it blocking or asynchronously.
 */
package com.valdavo.koiaccounting.feature.sync

import com.valdavo.koi.net.KoiBaseResponse
import com.valdavo.koiaccounting.data.room.entity.AccountingBook
import com.valdavo.koiaccounting.data.room.entity.AccountingCategory
import com.valdavo.koiaccounting.data.room.entity.AccountingDetail
import com.valdavo.koiaccounting.data.room.entity.AccountingTag
import com.valdavo.koiaccounting.data.room.entity.AccountingTagMapDetail
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface KoiSyncApi {

    /**
     * A nonzero offset in the reply tells the caller that more remains; KoiSyncBase reacts to it
     * by pushing again.
     */
    @FormUrlEncoded
    @POST("book/sync/push")
    fun bookSyncPush(
        @Field("list") list: String,
        @Field("offset") offset: Int? = null
    ): Call<KoiBaseResponse<KoiSyncData<String>>>
    @FormUrlEncoded
    @POST("book/sync/pull")
    fun bookSyncPull(
        @Field("last_sv") lastSv: Long,
        @Field("offset") offset: Int? = null
    ): Call<KoiBaseResponse<KoiSyncData<AccountingBook>>>

    @FormUrlEncoded
    @POST("category/sync/push")
    fun categorySyncPush(
        @Field("list") list: String,
        @Field("offset") offset: Int? = null
    ): Call<KoiBaseResponse<KoiSyncData<String>>>
    @FormUrlEncoded
    @POST("category/sync/pull")
    fun categorySyncPull(
        @Field("last_sv") lastSv: Long,
        @Field("offset") offset: Int? = null
    ): Call<KoiBaseResponse<KoiSyncData<AccountingCategory>>>

    @FormUrlEncoded
    @POST("detail/sync/push")
    fun detailSyncPush(
        @Field("list") list: String,
        @Field("offset") offset: Int? = null
    ): Call<KoiBaseResponse<KoiSyncData<String>>>
    @FormUrlEncoded
    @POST("detail/sync/pull")
    fun detailSyncPull(
        @Field("last_sv") lastSv: Long,
        @Field("offset") offset: Int? = null
    ): Call<KoiBaseResponse<KoiSyncData<AccountingDetail>>>

    @FormUrlEncoded
    @POST("tag/sync/push")
    fun tagSyncPush(
        @Field("list") list: String,
        @Field("offset") offset: Int? = null
    ): Call<KoiBaseResponse<KoiSyncData<String>>>
    @FormUrlEncoded
    @POST("tag/sync/pull")
    fun tagSyncPull(
        @Field("last_sv") lastSv: Long,
        @Field("offset") offset: Int? = null
    ): Call<KoiBaseResponse<KoiSyncData<AccountingTag>>>

    /**
     * Pushes and pulls the rows linking tags to details, with AccountingTagMapDetail as the pulled
     * item type.
     */
    @FormUrlEncoded
    @POST("tag/map/sync/push")
    fun tagMapSyncPush(
        @Field("list") list: String,
        @Field("offset") offset: Int? = null
    ): Call<KoiBaseResponse<KoiSyncData<String>>>
    @FormUrlEncoded
    @POST("tag/map/sync/pull")
    fun tagMapSyncPull(
        @Field("last_sv") lastSv: Long,
        @Field("offset") offset: Int? = null
    ): Call<KoiBaseResponse<KoiSyncData<AccountingTagMapDetail>>>
}
