/*
 * Declares the Retrofit endpoints for books themselves: creating a book with PUT, updating one by
 * its id with POST, and deleting it with DELETE. Unlike the record APIs, every call here answers
 * with a KoiBaseResponse of BookSyncResponse, reached by suspending on a Kotlin Continuation.
 */
package app.sync.api;

import com.valdavo.koi.net.KoiBaseResponse;
import com.valdavo.koiaccounting.data.model.BookSyncResponse;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.coroutines.Continuation;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface KoiApi {

    @FormUrlEncoded
    @PUT("book/record/create")
    Object createBook(
            @Field("book") @NotNull String bookRecord, @NotNull Continuation<? super KoiBaseResponse<BookSyncResponse>> continuation
    );

    @FormUrlEncoded
    @POST("book/record/{book_id}")
    Object updateBook(
            @Path("book_id") @NotNull String bookId, @Field("book") @NotNull String bookRecord, @NotNull Continuation<? super KoiBaseResponse<BookSyncResponse>> continuation
    );

    @DELETE("book/record/{book_id}")
    Object deleteBook(
            @Path("book_id") @NotNull String bookId, @NotNull Continuation<? super KoiBaseResponse<BookSyncResponse>> continuation
    );
}
