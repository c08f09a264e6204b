/*
 * Reads and writes AccountingTagMapDetail rows through DaoSupport. The constructor builds the
 * insert and update adapters from one shared column list and one value extractor. The query
 * methods hand their SQL and named arguments to DaoSupport, which turns each :name into a bound
 * placeholder. insertAll, updateAll and markDeletedByTag each run in a transaction.
 */
package accounting.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import com.valdavo.koiaccounting.data.room.entity.AccountingTagMapDetail;

import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the tag-to-record mapping rows, written by hand in the form of the generated DAOs.
 * updateAll is @Update: it writes the (marked) rows back by id.
 */
public final class AccountingTagMapDetailDaoImpl implements AccountingTagMapDetailDao {
    /**
     * TAG_MAP_COLUMNS must yield values in this same order, and id must stay last, because the
     * update adapter binds the last value a second time for WHERE id = ?.
     */
    static final String[] COLUMNS = {"uid", "recordId", "tid", "createTime", "updateTime", "isDel", "sv",
            "dataFlag", "id"};

    static final DaoSupport.Columns<AccountingTagMapDetail> TAG_MAP_COLUMNS = e -> new Object[] {e.getUid(),
            e.getRecordId(), e.getTid(), e.getCreateTime(), e.getUpdateTime(), e.isDel(), e.getSv(),
            e.getDataFlag(), e.getId()};

    /**
     * Columns are looked up by name, so their order in the select does not matter; sv and id stay
     * nullable Longs.
     */
    static final DaoSupport.RowReader<AccountingTagMapDetail> TAG_MAP_ROW = c -> new AccountingTagMapDetail(
            DaoSupport.string(c, "uid"), DaoSupport.string(c, "recordId"), DaoSupport.string(c, "tid"),
            DaoSupport.string(c, "createTime"), DaoSupport.string(c, "updateTime"), DaoSupport.integer(c, "isDel"),
            DaoSupport.longOrNull(c, "sv"), DaoSupport.integer(c, "dataFlag"), DaoSupport.longOrNull(c, "id"));

    public final RoomDatabase database;

    public final EntityInsertionAdapter<AccountingTagMapDetail> insertAdapter;

    public final EntityDeletionOrUpdateAdapter<AccountingTagMapDetail> updateAdapter;

    public AccountingTagMapDetailDaoImpl(@NonNull final RoomDatabase __db) {
        this.database = __db;
        // INSERT OR REPLACE means inserting a row whose key already exists overwrites it instead
        // of failing.
        this.insertAdapter = DaoSupport.insertAdapter(__db, "AccountingTagMapDetail", COLUMNS, TAG_MAP_COLUMNS);
        this.updateAdapter = DaoSupport.updateAdapter(__db, "AccountingTagMapDetail", COLUMNS, TAG_MAP_COLUMNS);
    }

    @Override
    public void insertAll(final List<AccountingTagMapDetail> accountingTagMapDetails) {
        DaoSupport.inTransaction(database, () -> insertAdapter.insert(accountingTagMapDetails));
    }

    @Override
    public List<AccountingTagMapDetail> getPushData(final String uid, final int excludeDateFlag, final int pageSize, final int offset) {
        // For example, pageSize 100 with offset 200 skips 200 matching rows and returns up to the
        // next 100.
        final String _sql = "select * from AccountingTagMapDetail where uid = :uid and dataFlag <> :excludeDateFlag limit :pageSize offset :offset";
        return DaoSupport.list(database, TAG_MAP_ROW, _sql, "uid", uid, "excludeDateFlag", excludeDateFlag, "pageSize", pageSize, "offset", offset);
    }

    @Override
    public void updateAll(final List<AccountingTagMapDetail> accountingTagMapDetails) {
        // Each entity is written back to the row with its id; an entity whose id matches no row
        // changes nothing.
        DaoSupport.inTransaction(database, () -> updateAdapter.handleMultiple(accountingTagMapDetails));
    }

    @Override
    public void markDeletedByTag(final String uid, final String tagId) {
        // The rows are flagged, not removed, so they stay in the table and getPushData still
        // returns them unless excludeDateFlag is 2.
        final String _sql = "update AccountingTagMapDetail set isDel = 1, dataFlag = 2 where uid =:uid and tid =:tagId";
        DaoSupport.execute(database, _sql, "uid", uid, "tagId", tagId);
    }

    /**
     * No type converters are used: every column is a String, a number or null.
     */
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
