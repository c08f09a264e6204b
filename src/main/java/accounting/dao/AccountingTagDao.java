/*
 * Room data-access interface for tags and for the map rows that link a tag (tid) to a record. Tag
 * reads hide rows with isDel = 1, except getTagsByIds and getPushData. getTagsByRecordIds joins
 * the two tables and groups tags by recordId. Unlinking a tag soft-deletes map rows by setting
 * isDel to 1 and dataFlag to 2, the same marking AccountingDetailDao uses.
 */
package accounting.dao;

import com.valdavo.koiaccounting.data.room.entity.AccountingTag;
import com.valdavo.koiaccounting.data.room.entity.AccountingTagMapDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import kotlinx.coroutines.flow.Flow;
import org.jetbrains.annotations.NotNull;
import result.RecommendTagRow;
import androidx.room.Delete;
import androidx.room.Update;

@Dao
public interface AccountingTagDao {
    /**
     * Room re-runs the query and emits a fresh list, most recently updated first, whenever
     * AccountingTag changes.
     */
    @NotNull
    @Query("select * from AccountingTag where uid =:uid and isDel <> 1 order by updateTime desc;")
    Flow<List<AccountingTag>> observeActiveTags(
            @NotNull String uid
    );

    @NotNull
    @Query("select * from AccountingTag where uid =:uid and isDel <> 1 order by updateTime desc")
    List<AccountingTag> getActiveTags(@NotNull String uid);

    /**
     * queryWord goes straight into LIKE, so the caller supplies any wildcards: "%foo%" finds names
     * containing foo, while plain "foo" matches only that whole name.
     */
    @NotNull
    @Query("select * from AccountingTag where uid =:uid and isDel <> 1 and name like :queryWord order by updateTime desc;")
    List<AccountingTag> searchTagsByName(
            @NotNull String uid,
            @NotNull String queryWord
    );

    /**
     * Uses the default ABORT strategy, so a key clash throws instead of replacing, unlike
     * insertTags.
     */
    @Insert
    void insertTag(@NotNull AccountingTag accountingTag);

    @Update
    void updateTag(@NotNull AccountingTag accountingTag);

    @Delete
    void delete(@NotNull AccountingTag tag);


    /**
     * Counts every map row per tid, including soft-deleted ones, and returns the 12 most used
     * tags.
     */
    @NotNull
    @Query("select tid, count(tid) as count from AccountingTagMapDetail where uid = :uid group by tid order by count desc limit 12")
    List<RecommendTagRow> getTopTagUsage(@NotNull String uid);

    /**
     * Room groups each joined tag under the recordId of its map row, so a record linked to three
     * live tags maps to a list of three; records with no live links get no key.
     */
    @NotNull
    @Query("select recordId, * from AccountingTag inner join AccountingTagMapDetail on AccountingTag.tagId = AccountingTagMapDetail.tid where AccountingTagMapDetail.uid = :uid and AccountingTagMapDetail.recordId in(:recordIds) and AccountingTagMapDetail.isDel <> 1 order by updateTime, id desc;")
    Map<String, List<AccountingTag>> getTagsByRecordIds(@NotNull String uid, @NotNull List<String> recordIds);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertTagMaps(@NotNull ArrayList<AccountingTagMapDetail> accountingTagMapDetails);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertTags(@NotNull ArrayList<AccountingTag> tags);

    /**
     * Soft-deletes only the links to the listed tids for that record; the tags themselves are
     * untouched.
     */
    @Query("update AccountingTagMapDetail set isDel = 1, dataFlag = 2 where uid = :uid and recordId = :recordId and tid in(:tidList)")
    void markTagMapsDeleted(@NotNull String uid, @NotNull String recordId, @NotNull List<String> tidList);

    @Query("update AccountingTagMapDetail set isDel = 1, dataFlag = 2 where uid = :uid and recordId = :recordId")
    void markTagMapsDeletedByRecord(@NotNull String uid, @NotNull String recordId);

    /**
     * Counts live links per tag; tags in tidList with no live links are missing from the map
     * rather than mapped to 0.
     */
    @NotNull
    @Query("select tid, count(recordId) as detail_total from AccountingTagMapDetail where uid=:uid and tid in(:tidList) and isDel <> 1 group by tid")
    Map<String, Integer> countTagUsage(@NotNull String uid, @NotNull List<String> tidList);

    @NotNull
    @Query("select * from AccountingTagMapDetail where uid = :uid and recordId = :recordId and isDel <> 1")
    List<AccountingTagMapDetail> getTagMapsByRecord(@NotNull String uid, @NotNull String recordId);

    /**
     * No uid or isDel filter, so deleted tags with the given ids are also returned.
     */
    @Query("select * from AccountingTag where tagId in(:tagIdList) order by updateTime desc")
    @NotNull
    List<AccountingTag> getTagsByIds(@NotNull List<String> tagIdList);


    /**
     * Same offset paging as AccountingDetailDao.getPushData, over tags.
     */
    @NotNull
    @Query("select * from AccountingTag where uid = :uid and dataFlag <> :excludeDateFlag limit :pageSize offset :offset")
    List<AccountingTag> getPushData(@NotNull String uid, int excludeDateFlag, int pageSize, int offset);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(@NotNull List<AccountingTag> accountingTags);

    @Update
    void updateAll(@NotNull List<AccountingTag> accountingTags);
}
