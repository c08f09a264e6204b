/*
 * Reads and writes AccountingCategory rows through DaoSupport, which binds the named SQL
 * parameters and maps each cursor row with CATEGORY_ROW. The constructor builds one insert adapter
 * and one update adapter from COLUMNS and CATEGORY_COLUMNS. Every write runs through one of them
 * inside DaoSupport.inTransaction on the shared database. A root category has a null parentId, and
 * a child's parentId holds the cid of its parent. Most reads are scoped by uid and bookId and
 * leave out rows with isDel set; getCategory, countChildren, getCategorySummaries and getPushData
 * do not.
 */
package accounting.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import com.valdavo.koiaccounting.data.room.entity.AccountingCategory;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import result.CategoryBrief;

/**
 * Room DAO for AccountingCategory, written by hand in the form of the generated DAOs. Each write
 * follows its annotation: updateCategory and updateAll are @Update (by id), and insertCategory
 * and the insertOrReplace methods are INSERT OR REPLACE.
 */
public final class AccountingCategoryDaoImpl implements CategoryDao {
    /**
     * Column names in the order the adapters write them. CATEGORY_COLUMNS yields its values in
     * exactly this order, so adding or moving a column means changing both arrays together.
     */
    static final String[] COLUMNS = {"cid", "name", "type", "emojiIcon", "icon", "orderId", "bookId", "uid",
            "parentId", "createTime", "updateTime", "isDel", "sv", "dataFlag", "id"};

    static final DaoSupport.Columns<AccountingCategory> CATEGORY_COLUMNS = e -> new Object[] {e.getCid(),
            e.getName(), e.getType(), e.getEmojiIcon(), e.getIcon(), e.getOrderId(), e.getBookId(), e.getUid(),
            e.getParentId(), e.getCreateTime(), e.getUpdateTime(), e.isDel(), e.getSv(), e.getDataFlag(), e.getId()};

    /**
     * Builds an entity from the current cursor row by column name, so the column order of select *
     * does not matter. sv and id are read as nullable longs; orderId, isDel and dataFlag are read
     * as integers.
     */
    static final DaoSupport.RowReader<AccountingCategory> CATEGORY_ROW = c -> new AccountingCategory(
            DaoSupport.string(c, "cid"), DaoSupport.string(c, "name"), DaoSupport.string(c, "type"),
            DaoSupport.string(c, "emojiIcon"), DaoSupport.string(c, "icon"), DaoSupport.integer(c, "orderId"),
            DaoSupport.string(c, "bookId"), DaoSupport.string(c, "uid"), DaoSupport.string(c, "parentId"),
            DaoSupport.string(c, "createTime"), DaoSupport.string(c, "updateTime"), DaoSupport.integer(c, "isDel"),
            DaoSupport.longOrNull(c, "sv"), DaoSupport.integer(c, "dataFlag"), DaoSupport.longOrNull(c, "id"));

    public final RoomDatabase database;

    public final EntityInsertionAdapter<AccountingCategory> insertAdapter;

    public final EntityDeletionOrUpdateAdapter<AccountingCategory> updateAdapter;

    /**
     * Both adapters are created once here and reused by every write on this instance.
     */
    public AccountingCategoryDaoImpl(@NonNull final RoomDatabase __db) {
        this.database = __db;
        this.insertAdapter = DaoSupport.insertAdapter(__db, "AccountingCategory", COLUMNS, CATEGORY_COLUMNS);
        this.updateAdapter = DaoSupport.updateAdapter(__db, "AccountingCategory", COLUMNS, CATEGORY_COLUMNS);
    }

    @Override
    public List<AccountingCategory> getParentCategories(final String userId, final String bookId, final String type) {
        final String _sql = "select * from AccountingCategory where uid = :userId and bookId = :bookId and type = :type and parentId is null and isDel = 0 order by orderId";
        return DaoSupport.list(database, CATEGORY_ROW, _sql, "userId", userId, "bookId", bookId, "type", type);
    }

    @Override
    public List<AccountingCategory> getCategoriesByCids(final String userId, final List<String> cidList) {
        final String _sql = "select * from AccountingCategory where uid = :userId and cid in(:cidList) and isDel = 0 order by orderId";
        return DaoSupport.list(database, CATEGORY_ROW, _sql, "userId", userId, "cidList", cidList);
    }

    @Override
    public List<AccountingCategory> getChildCategories(final String userId, final String bookId, final String parentId) {
        final String _sql = "select * from AccountingCategory where uid = :userId and bookId = :bookId and parentId = :parentId and isDel = 0 order by orderId";
        return DaoSupport.list(database, CATEGORY_ROW, _sql, "userId", userId, "bookId", bookId, "parentId", parentId);
    }

    /**
     * Has no isDel filter, so a soft-deleted category is still returned; DaoSupport.first turns
     * the result into a single entity.
     */
    @Override
    public AccountingCategory getCategory(final String uid, final String bookId, final String cid) {
        final String _sql = "select * from AccountingCategory where uid = :uid and bookId = :bookId and cid = :cid";
        return DaoSupport.first(database, CATEGORY_ROW, _sql, "uid", uid, "bookId", bookId, "cid", cid);
    }

    @Override
    public List<AccountingCategory> getRootCategoriesByCids(final String userId, final String bookId, final List<String> cidList) {
        final String _sql = "select * from AccountingCategory where uid = :userId and bookId = :bookId and cid in(:cidList) and parentId is null and isDel = 0 order by orderId";
        return DaoSupport.list(database, CATEGORY_ROW, _sql, "userId", userId, "bookId", bookId, "cidList", cidList);
    }

    /**
     * Covers every non-deleted category of the type, roots and children alike. With orderIds 2, 5
     * and 7 it returns 7. The long from firstLong is narrowed to int.
     */
    @Override
    public int getMaxOrderId(final String userId, final String bookId, final String type) {
        final String _sql = "select orderId from AccountingCategory where uid=:userId and bookId = :bookId and type =:type and isDel <> 1 order by orderId desc limit 1";
        return (int) DaoSupport.firstLong(database, _sql, "userId", userId, "bookId", bookId, "type", type);
    }

    @Override
    public void insertCategory(final AccountingCategory categoryEntity) {
        DaoSupport.inTransaction(database, () -> insertAdapter.insert(categoryEntity));
    }

    /**
     * Uses the same insert adapter as insertCategory, so the two calls write a row the same way.
     */
    @Override
    public void insertOrReplaceCategory(final AccountingCategory categoryEntity) {
        DaoSupport.inTransaction(database, () -> insertAdapter.insert(categoryEntity));
    }

    @Override
    public void updateCategory(final AccountingCategory categoryEntity) {
        DaoSupport.inTransaction(database, () -> updateAdapter.handle(categoryEntity));
    }

    @Override
    public List<AccountingCategory> getRootCategoriesByType(final String userId, final String bookId, final String type) {
        final String _sql = "select * from AccountingCategory where uid = :userId and bookId = :bookId and type =:type and parentId is null and isDel = 0 order by orderId";
        return DaoSupport.list(database, CATEGORY_ROW, _sql, "userId", userId, "bookId", bookId, "type", type);
    }

    /**
     * Counts detail rows per cid within one book, with no isDel filter on the details. The value
     * reader takes column 1, the count. A cid without details produces no row.
     */
    @Override
    public Map<String, Integer> getRecordCounts(final String uid, final String bid, final List<String> ids) {
        final String _sql = "select cid, count(recordId) as count from AccountingDetail where uid =:uid and bookId = :bid and cid in(:ids) group by cid";
        return DaoSupport.map(database, c -> c.getInt(1), _sql, "uid", uid, "bid", bid, "ids", ids);
    }

    @Override
    public void insertOrReplaceAll(final List<AccountingCategory> categoryEntityList) {
        DaoSupport.inTransaction(database, () -> insertAdapter.insert(categoryEntityList));
    }

    /**
     * count(id) skips rows whose id is null. Soft-deleted children are counted too, since the
     * query has no isDel condition.
     */
    @Override
    public long countChildren(final String uid, final String bookId, final String parentId) {
        final String _sql = "select count(id) from AccountingCategory where uid = :uid and bookId = :bookId and parentId = :parentId";
        return DaoSupport.firstLong(database, _sql, "uid", uid, "bookId", bookId, "parentId", parentId);
    }

    /**
     * handleMultiple applies the update to each entity of the list within the single transaction
     * opened here.
     */
    @Override
    public void updateAll(final List<AccountingCategory> categoryEntityList) {
        DaoSupport.inTransaction(database, () -> updateAdapter.handleMultiple(categoryEntityList));
    }

    @Override
    public List<AccountingCategory> getCategoriesByCidsInBook(final String userId, final String bookId, final List<String> cidList) {
        final String _sql = "select * from AccountingCategory where uid = :userId and bookId = :bookId and cid in(:cidList) and isDel = 0 order by orderId";
        return DaoSupport.list(database, CATEGORY_ROW, _sql, "userId", userId, "bookId", bookId, "cidList", cidList);
    }

    /**
     * Returns only children among the given cids, since roots have a null parentId;
     * getRootCategoriesByCids returns the roots.
     */
    @Override
    public List<AccountingCategory> getSubCategoriesByCids(final String userId, final String bookId, final List<String> cidList) {
        final String _sql = "select * from AccountingCategory where uid = :userId and bookId = :bookId and cid in(:cidList) and parentId is not null and isDel = 0 order by orderId";
        return DaoSupport.list(database, CATEGORY_ROW, _sql, "userId", userId, "bookId", bookId, "cidList", cidList);
    }

    /**
     * Reads only name, cid and icon, by column name, so the select order need not match the
     * CategoryBrief argument order. Deleted categories are included.
     */
    @Override
    public List<CategoryBrief> getCategorySummaries(final String uid, final String bid, final List<String> ids) {
        final String _sql = "select name, cid, icon from AccountingCategory where uid =:uid and bookId = :bid and cid in(:ids)";
        return DaoSupport.list(database, c -> new CategoryBrief(DaoSupport.string(c, "cid"), DaoSupport.string(c, "name"), DaoSupport.string(c, "icon")), _sql, "uid", uid, "bid", bid, "ids", ids);
    }

    /**
     * Fetches the children of several parents in one query, merged into one list sorted by orderId
     * rather than grouped by parent.
     */
    @Override
    public List<AccountingCategory> getCategoriesByParentIds(final String userId, final String bookId, final List<String> parentCIds) {
        final String _sql = "select * from AccountingCategory where uid = :userId and bookId = :bookId and parentId in(:parentCIds) and isDel = 0 order by orderId";
        return DaoSupport.list(database, CATEGORY_ROW, _sql, "userId", userId, "bookId", bookId, "parentCIds", parentCIds);
    }

    @Override
    public List<AccountingCategory> getSubCategoriesByType(final String userId, final String bookId, final String type) {
        final String _sql = "select * from AccountingCategory where uid = :userId and bookId = :bookId and type = :type and parentId is not null and isDel = 0 order by orderId";
        return DaoSupport.list(database, CATEGORY_ROW, _sql, "userId", userId, "bookId", bookId, "type", type);
    }

    /**
     * Pages through the user's categories in every book, deleted ones included, skipping those
     * whose dataFlag equals excludeDataFlag. pageSize 20 with offset 40 skips 40 rows and returns
     * up to 20.
     */
    @Override
    public List<AccountingCategory> getPushData(final String userId, final int excludeDataFlag, final int pageSize, final int offset) {
        final String _sql = "select * from AccountingCategory where uid = :userId and dataFlag <>:excludeDataFlag limit :pageSize offset :offset";
        return DaoSupport.list(database, CATEGORY_ROW, _sql, "userId", userId, "excludeDataFlag", excludeDataFlag, "pageSize", pageSize, "offset", offset);
    }

    /**
     * No type converters are used: every column is a String, a number or null.
     */
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
