/*
 * Declares the Room queries and writes for AccountingBook rows, each scoped by uid. Room generates
 * the implementation and binds each :name in the SQL to the parameter of that name. Reads other
 * than queryPage skip soft-deleted books (isDel = 1), which softDeleteBook produces.
 * listActiveBooks and listArchivedBooks split the remaining books on isArchive.
 */
package accounting.dao;

import com.valdavo.koiaccounting.data.room.entity.AccountingBook;

import java.util.List;
import java.util.Map;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Room DAO for AccountingBook, implemented by AccountingBookDaoImpl.
 */
@Dao
public interface AccountingBookDao {
    /**
     * Pages through the user's books except those whose dataFlag equals excludeDateFlag,
     * soft-deleted ones included. pageSize 50 with offset 100 skips 100 rows and returns up to 50.
     */
    @NotNull
    @Query("select * from AccountingBook where uid =:uid and dataFlag <> :excludeDateFlag limit :pageSize offset :offset")
    List<AccountingBook> queryPage(@NotNull String uid, int pageSize, int offset, int excludeDateFlag);

    @Update
    void updateAll(@NotNull List<AccountingBook> books);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(@NotNull List<AccountingBook> books);

    @Nullable
    @Query("select * from AccountingBook where uid = :uid and bookId = :bookId and isDel <> 1")
    AccountingBook findBook(@NotNull String uid, @NotNull String bookId);

    @NotNull
    @Query("select * from AccountingBook where uid = :uid and isDel <> 1 and isArchive = 0 order by orderId ")
    List<AccountingBook> listActiveBooks(@NotNull String uid);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertBook(@NotNull AccountingBook book);

    /**
     * Counts AccountingDetail rows per bookId with no isDel filter. A book without details has no
     * entry in the map.
     */
    @NotNull
    @Query("select bookId, count(recordId) as count from AccountingDetail where uid = :uid and bookId in(:bookIds) group by bookId")
    Map<String, Long> countDetailsByBook(@NotNull String uid, @NotNull List<String> bookIds);

    @NotNull
    @Query("select * from AccountingBook where uid = :uid and isDel <> 1 and isArchive = 1")
    List<AccountingBook> listArchivedBooks(@NotNull String uid);

    @Query("update AccountingBook set isDel = 1 where uid = :uid and bookId = :bookId")
    void softDeleteBook(@NotNull String bookId, @NotNull String uid);

    /**
     * Returns the highest orderId among the user's books that are not soft-deleted.
     */
    @Query("select orderId from AccountingBook where uid=:uid and isDel <> 1 order by orderId desc limit 1")
    int getMaxOrderId(@NotNull String uid);

    @Update
    void updateBook(@NotNull AccountingBook book);
}
