package app.sync.api;

import com.valdavo.koi.net.KoiBaseResponse;
import com.valdavo.koiaccounting.data.model.KoiRecordCommonResponse;
import com.valdavo.koiaccounting.data.room.entity.AccountingBudget;

import java.util.List;

import kj.k_2;
import kj.l_2;

import mg.a_2;

import uj.b_2;
import uj.c_2;
import uj.e_2;
import uj.f_2;
import uj.o_2;
import uj.p_2;
import uj.s_2;
import uj.t_2;

/**
 * Budget calls keyed by book. Update and delete address one record by both book_id and budget_id,
 * matching the two path placeholders.
 */
public interface BudgetApi {

    @f_2("budget/total/get")
    @l_2
    Object getBudgetTotal(@t_2("book_id") @k_2 String bookId, @k_2 a_2<? super KoiBaseResponse<AccountingBudget>> continuation);

    @e_2
    @p_2("budget/record/create")
    @l_2
    Object budgetCreate(@c_2("budget") @k_2 String budget, @c_2("budget_total") @l_2 String budgetTotal, @k_2 a_2<? super KoiBaseResponse<KoiRecordCommonResponse>> continuation);

    @e_2
    @o_2("budget/record/{book_id}/{budget_id}")
    @l_2
    Object budgetUpdate(@s_2("book_id") @k_2 String bookId, @s_2("budget_id") @k_2 String budgetId, @c_2("budget") @k_2 String budget, @c_2("budget_total") @l_2 String budgetTotal, @k_2 a_2<? super KoiBaseResponse<KoiRecordCommonResponse>> continuation);

    /**
     * lastSv is a boxed Long, so a caller may pass null; the list holds AccountingBudget entries,
     * the same type as the total.
     */
    @f_2("budget/category/list")
    @l_2
    Object getCategoryBudgetList(@t_2("book_id") @k_2 String bookId, @t_2("last_sv") @l_2 Long lastSv, @k_2 a_2<? super KoiBaseResponse<List<AccountingBudget>>> continuation);

    @b_2("budget/record/{book_id}/{budget_id}")
    @l_2
    Object deleteBudgetRecord(@s_2("book_id") @k_2 String bookId, @s_2("budget_id") @k_2 String budgetId, @k_2 a_2<? super KoiBaseResponse<KoiRecordCommonResponse>> continuation);

    /**
     * Clear takes only the book id, while single delete also needs a budget_id.
     */
    @b_2("budget/record/clear/{book_id}")
    @l_2
    Object clearBudgetRecords(@s_2("book_id") @k_2 String bookId, @k_2 a_2<? super KoiBaseResponse<KoiRecordCommonResponse>> continuation);
}
