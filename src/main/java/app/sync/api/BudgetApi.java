/*
 * Declares the Retrofit endpoints for one book's budget records. They read the total budget and
 * the per-category list, create or update a record through form-encoded fields, and delete one
 * record or clear all of a book's records. Each method takes a Kotlin Continuation as its last
 * argument, so from Kotlin it is a suspending call that yields a KoiBaseResponse wrapper.
 */
package app.sync.api;

import com.valdavo.koi.net.KoiBaseResponse;
import com.valdavo.koiaccounting.data.model.KoiRecordCommonResponse;
import com.valdavo.koiaccounting.data.room.entity.AccountingBudget;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.coroutines.Continuation;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface BudgetApi {

    @GET("budget/total/get")
    Object getBudgetTotal(@Query("book_id") @NotNull String bookId, @NotNull Continuation<? super KoiBaseResponse<AccountingBudget>> continuation);

    @FormUrlEncoded
    @PUT("budget/record/create")
    Object budgetCreate(@Field("budget") @NotNull String budget, @Field("budget_total") @Nullable String budgetTotal, @NotNull Continuation<? super KoiBaseResponse<KoiRecordCommonResponse>> continuation);

    @FormUrlEncoded
    @POST("budget/record/{book_id}/{budget_id}")
    Object budgetUpdate(@Path("book_id") @NotNull String bookId, @Path("budget_id") @NotNull String budgetId, @Field("budget") @NotNull String budget, @Field("budget_total") @Nullable String budgetTotal, @NotNull Continuation<? super KoiBaseResponse<KoiRecordCommonResponse>> continuation);

    @GET("budget/category/list")
    Object getCategoryBudgetList(@Query("book_id") @NotNull String bookId, @Query("last_sv") @Nullable Long lastSv, @NotNull Continuation<? super KoiBaseResponse<List<AccountingBudget>>> continuation);

    @DELETE("budget/record/{book_id}/{budget_id}")
    Object deleteBudgetRecord(@Path("book_id") @NotNull String bookId, @Path("budget_id") @NotNull String budgetId, @NotNull Continuation<? super KoiBaseResponse<KoiRecordCommonResponse>> continuation);

    @DELETE("budget/record/clear/{book_id}")
    Object clearBudgetRecords(@Path("book_id") @NotNull String bookId, @NotNull Continuation<? super KoiBaseResponse<KoiRecordCommonResponse>> continuation);
}
