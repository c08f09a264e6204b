/*
 * Declares Room queries and writes for category rows scoped by user id, where a null parentId
 * marks a top-level category and a set parentId marks a child. Most list queries keep only rows
 * with isDel = 0 and sort by orderId. getCategory, countChildren, getCategorySummaries and
 * getPushData apply no isDel filter and so also see soft-deleted rows. getRecordCounts reads
 * AccountingDetail to count records per category, and a static helper supplies a default offset to
 * getPushData.
 */
package accounting.dao;

import com.valdavo.koiaccounting.data.room.entity.AccountingCategory;

import java.util.List;
import java.util.Map;

import result.CategoryBrief;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Update;

@Dao
public interface CategoryDao {
    /**
     * type is nullable but compared with =, so a null type returns an empty list.
     */
    @Query("select * from AccountingCategory where uid = :userId and bookId = :bookId and type = :type and parentId is null and isDel = 0 order by orderId")
    @NotNull
    List<AccountingCategory> getParentCategories(@NotNull String userId, @NotNull String bookId, @Nullable String type);

    /**
     * Not limited to one book, so matching cids from all of the user's books are returned.
     */
    @Query("select * from AccountingCategory where uid = :userId and cid in(:cidList) and isDel = 0 order by orderId")
    @NotNull
    List<AccountingCategory> getCategoriesByCids(@NotNull String userId, @NotNull List<String> cidList);

    /**
     * A null parentId matches nothing with =, so top-level categories must come from the `parentId
     * is null` queries.
     */
    @Query("select * from AccountingCategory where uid = :userId and bookId = :bookId and parentId = :parentId and isDel = 0 order by orderId")
    @NotNull
    List<AccountingCategory> getChildCategories(@NotNull String userId, @NotNull String bookId, @Nullable String parentId);

    /**
     * Returns null when no row matches. Soft-deleted rows can be returned.
     */
    @Query("select * from AccountingCategory where uid = :uid and bookId = :bookId and cid = :cid")
    @Nullable
    AccountingCategory getCategory(@NotNull String uid, @NotNull String bookId, @NotNull String cid);

    @Query("select * from AccountingCategory where uid = :userId and bookId = :bookId and cid in(:cidList) and parentId is null and isDel = 0 order by orderId")
    @NotNull
    List<AccountingCategory> getRootCategoriesByCids(@NotNull String userId, @NotNull String bookId, @NotNull List<String> cidList);

    /**
     * Takes the highest orderId among the non-deleted categories of that type; for example, orders
     * 1, 4 and 7 give 7.
     */
    @Query("select orderId from AccountingCategory where uid=:userId and bookId = :bookId and type =:type and isDel <> 1 order by orderId desc limit 1")
    int getMaxOrderId(@NotNull String userId, @NotNull String bookId, @NotNull String type);

    @Insert
    void insertCategory(@NotNull AccountingCategory categoryEntity);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrReplaceCategory(@NotNull AccountingCategory categoryEntity);

    @Update
    void updateCategory(@NotNull AccountingCategory categoryEntity);

    @Query("select * from AccountingCategory where uid = :userId and bookId = :bookId and type =:type and parentId is null and isDel = 0 order by orderId")
    @NotNull
    List<AccountingCategory> getRootCategoriesByType(@NotNull String userId, @NotNull String bookId, @NotNull String type);

    /**
     * Maps each cid to its count of AccountingDetail records. A cid with no records produces no
     * group, so it is absent from the map rather than mapped to zero.
     */
    @Query("select cid, count(recordId) as count from AccountingDetail where uid =:uid and bookId = :bid and cid in(:ids) group by cid")
    @NotNull
    Map<String, Integer> getRecordCounts(@NotNull String uid, @NotNull String bid, @NotNull List<String> ids);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrReplaceAll(@NotNull List<AccountingCategory> categoryEntityList);

    /**
     * Counts soft-deleted children as well, since there is no isDel filter.
     */
    @Query("select count(id) from AccountingCategory where uid = :uid and bookId = :bookId and parentId = :parentId")
    long countChildren(@NotNull String uid, @NotNull String bookId, @NotNull String parentId);

    @Update
    void updateAll(@NotNull List<AccountingCategory> categoryEntityList);

    @Query("select * from AccountingCategory where uid = :userId and bookId = :bookId and cid in(:cidList) and isDel = 0 order by orderId")
    @NotNull
    List<AccountingCategory> getCategoriesByCidsInBook(@NotNull String userId, @NotNull String bookId, @NotNull List<String> cidList);

    @Query("select * from AccountingCategory where uid = :userId and bookId = :bookId and cid in(:cidList) and parentId is not null and isDel = 0 order by orderId")
    @NotNull
    List<AccountingCategory> getSubCategoriesByCids(@NotNull String userId, @NotNull String bookId, @NotNull List<String> cidList);

    @Query("select name, cid, icon from AccountingCategory where uid =:uid and bookId = :bid and cid in(:ids)")
    @NotNull
    List<CategoryBrief> getCategorySummaries(@NotNull String uid, @NotNull String bid, @NotNull List<String> ids);

    @Query("select * from AccountingCategory where uid = :userId and bookId = :bookId and parentId in(:parentCIds) and isDel = 0 order by orderId")
    @NotNull
    List<AccountingCategory> getCategoriesByParentIds(@NotNull String userId, @NotNull String bookId, @NotNull List<String> parentCIds);

    @Query("select * from AccountingCategory where uid = :userId and bookId = :bookId and type = :type and parentId is not null and isDel = 0 order by orderId")
    @NotNull
    List<AccountingCategory> getSubCategoriesByType(@NotNull String userId, @NotNull String bookId, @Nullable String type);

    /**
     * Pages rows whose dataFlag differs from excludeDataFlag, across all books. There is no ORDER
     * BY, so page boundaries follow SQLite's row order.
     */
    @Query("select * from AccountingCategory where uid = :userId and dataFlag <>:excludeDataFlag limit :pageSize offset :offset")
    @NotNull
    List<AccountingCategory> getPushData(@NotNull String userId, int excludeDataFlag, int pageSize, int offset);

    // Default-argument bridge: when bit 8 of the mask is set, the offset falls back to 1.
    static List getPushDataWithDefaults(CategoryDao dao, String userId, int excludeDataFlag, int pageSize,
            int offset, int mask, Object marker) {
        // A non-null marker means a super call with defaults, which this bridge rejects.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getPushData");
        }
        // For example, mask 8 with offset 40 queries offset 1, while mask 0 keeps offset 40.
        return dao.getPushData(userId, excludeDataFlag, pageSize, (mask & 8) != 0 ? 1 : offset);
    }

}
