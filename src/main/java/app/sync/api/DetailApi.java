/*
 * Declares the Retrofit endpoints for detail records: creating one with PUT, and updating or
 * deleting one identified by its book id and record id in the path. The record itself is sent as a
 * single form-encoded string field named detail, and each call suspends on a Kotlin Continuation.
 */
package app.sync.api;

import com.valdavo.koi.net.KoiBaseResponse;
import com.valdavo.koiaccounting.data.model.KoiRecordCommonResponse;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.coroutines.Continuation;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface DetailApi {

    @FormUrlEncoded
    @PUT("detail/record/create")
    Object createDetail(
            @Field("detail") @NotNull String detailRecord, @NotNull Continuation<? super KoiBaseResponse<KoiRecordCommonResponse>> continuation
    );

    @FormUrlEncoded
    @POST("detail/record/{book_id}/{record_id}")
    Object updateDetail(
            @Path("book_id") @NotNull String bookId, @Path("record_id") @NotNull String recordId, @Field("detail") @NotNull String detailRecord, @NotNull Continuation<? super KoiBaseResponse<KoiRecordCommonResponse>> continuation
    );

    @DELETE("detail/record/{book_id}/{record_id}")
    Object deleteDetail(
            @Path("book_id") @NotNull String bookId, @Path("record_id") @NotNull String recordId, @NotNull Continuation<? super KoiBaseResponse<KoiRecordCommonResponse>> continuation
    );
}
