/*
 * Declares the Retrofit endpoints that push category changes to the server. Create uses PUT,
 * update and delete are addressed by book id and category id in the path, and a bulk update sends
 * many categories in one form field. Each call suspends on a Kotlin Continuation and yields a
 * KoiBaseResponse of KoiRecordCommonResponse.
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

public interface CategoryApi {

    @FormUrlEncoded
    @PUT("category/record/create")
    Object createCategory(
            @Field("category") @NotNull String categoryRecord, @NotNull Continuation<? super KoiBaseResponse<KoiRecordCommonResponse>> continuation
    );

    @FormUrlEncoded
    @POST("category/record/{book_id}/{category_id}")
    Object updateCategory(
            @Path("book_id") @NotNull String bookId, @Path("category_id") @NotNull String categoryId, @Field("category") @NotNull String categoryRecord, @NotNull Continuation<? super KoiBaseResponse<KoiRecordCommonResponse>> continuation
    );

    @DELETE("category/record/{book_id}/{category_id}")
    Object deleteCategory(
            @Path("book_id") @NotNull String bookId, @Path("category_id") @NotNull String categoryId, @NotNull Continuation<? super KoiBaseResponse<KoiRecordCommonResponse>> continuation
    );

    /**
     * The whole list travels as one string in the list field. This differs from updateCategory,
     * which names a single category through its path.
     */
    @FormUrlEncoded
    @POST("category/update/bulk")
    Object updateCategoriesBulk(
            @Field("list") @NotNull String categoryList, @NotNull Continuation<? super KoiBaseResponse<KoiRecordCommonResponse>> continuation
    );
}
