/*
 * Room data-access interface for the tag-to-record map rows, covering batch writes, offset paging
 * by dataFlag, and a soft delete that unlinks one tag from every record.
 */
package accounting.dao;

import com.valdavo.koiaccounting.data.room.entity.AccountingTagMapDetail;

import java.util.List;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import org.jetbrains.annotations.NotNull;
import androidx.room.Update;

@Dao
public interface AccountingTagMapDetailDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(@NotNull List<AccountingTagMapDetail> accountingTagMapDetails);

    @NotNull
    @Query("select * from AccountingTagMapDetail where uid = :uid and dataFlag <> :excludeDateFlag limit :pageSize offset :offset")
    List<AccountingTagMapDetail> getPushData(@NotNull String uid, int excludeDateFlag, int pageSize, int offset);

    @Update
    void updateAll(@NotNull List<AccountingTagMapDetail> accountingTagMapDetails);

    /**
     * Soft-deletes every link of one tag for the user, leaving the tag row itself to
     * AccountingTagDao.
     */
    @Query("update AccountingTagMapDetail set isDel = 1, dataFlag = 2 where uid =:uid and tid =:tagId")
    void markDeletedByTag(@NotNull String uid, @NotNull String tagId);

}
