/*
 * Declares the Retrofit endpoints for tags: creating one, creating many at once from a single list
 * field, and deleting one by tag id. Deletion puts only the tag id in its path, with no book id,
 * and each call suspends on a Kotlin Continuation.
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
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface TagApi {

    @FormUrlEncoded
    @PUT("tag/record/create")
    Object createTag(@Field("tag") @NotNull String tagRecord, @NotNull Continuation<? super KoiBaseResponse<KoiRecordCommonResponse>> continuation);

    @FormUrlEncoded
    @PUT("tag/create/bulk")
    Object createTagsBulk(@Field("list") @NotNull String tagList, @NotNull Continuation<? super KoiBaseResponse<KoiRecordCommonResponse>> continuation);

    @DELETE("tag/record/{tag_id}")
    Object deleteTag(@Path("tag_id") @NotNull String tagId, @NotNull Continuation<? super KoiBaseResponse<KoiRecordCommonResponse>> continuation);
}
