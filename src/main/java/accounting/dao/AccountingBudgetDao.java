/*
 * Declares Room queries for the AccountingBudget table, scoped by user and book. isTotal separates
 * overall budget rows (1) from per-category rows (0). Deletion only sets isDel to 1, and every
 * read except getBudgetSv skips those rows.
 */
package accounting.dao;

import com.valdavo.koiaccounting.data.room.entity.AccountingBudget;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Update;

@Dao
public interface AccountingBudgetDao {
    /**
     * Reads the amount of one category's budget, counting only rows that are not soft-deleted.
     */
    @Query("select amount as budgetAmount from AccountingBudget where uid =:uid and bookId =:bookId and cid =:cid and isTotal = 0 and isDel <> 1")
    double getBudgetAmountByCategory(@NotNull String uid,@NotNull String bookId,@NotNull String cid);


    @Query("select sum(amount) as budgetAmount from AccountingBudget where uid =:uid and bookId =:bookId and isTotal = 0 and isDel <> 1")
    double sumCategoryBudgets(@NotNull String uid,@NotNull String bookId);

    /**
     * REPLACE overwrites a row that conflicts on a unique key; insertBudget below uses Room's
     * default ABORT and fails on such a conflict instead.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrReplaceBudget(@NotNull AccountingBudget budget);

    @Insert
    void insertBudget(@NotNull AccountingBudget budget);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrReplaceBudgets(@NotNull List<AccountingBudget> budgets);

    /**
     * SQLite matches column names without regard to case, so bookid finds bookId. Neither isDel
     * nor isTotal is filtered here.
     */
    @Query("select sv from AccountingBudget where uid = :uid and bookid = :bookId")
    long getBudgetSv(@NotNull String uid, @NotNull String bookId);

    @Query("select * from AccountingBudget where uid = :uid and bookId = :bid and isTotal = 0 and isDel <> 1")
    @NotNull
    List<AccountingBudget> listCategoryBudgets(@NotNull String uid, @NotNull String bid);

    @Query("select sum(amount) as budgetAmount from AccountingBudget where uid = :uid and bookId = :bid and isTotal = 1 and isDel <> 1")
    double sumTotalBudgetAmount(@NotNull String uid, @NotNull String bid);

    @Query("select * from AccountingBudget where uid = :uid and bookId = :bid and isTotal = 1 and isDel <> 1")
    @Nullable
    AccountingBudget getTotalBudget(@NotNull String uid, @NotNull String bid);

    @Update
    void updateBudget(@NotNull AccountingBudget budget);

    /**
     * Marks only category rows as deleted and leaves the total budget in place; softDeleteBudgets
     * below marks the total as well.
     */
    @Query("update AccountingBudget set isDel = 1 where uid = :uid and bookId = :bookId and isTotal = 0")
    void softDeleteCategoryBudgets(@NotNull String uid, @NotNull String bookId);

    @Query("update AccountingBudget set isDel = 1 where uid = :uid and bookId = :bookId")
    void softDeleteBudgets(@NotNull String uid, @NotNull String bookId);

    @Query("update AccountingBudget set isDel = 1 where uid = :uid and bookId = :bid and budgetId = :budgetId")
    void softDeleteBudget(@NotNull String uid, @NotNull String bid, @NotNull String budgetId);
}
