/*
 * Stores AccountingDetail records and computes totals from AccountDetailView. Each row of that
 * view carries category and book fields such as categoryName, categoryType, parentId and bookName
 * next to the record's own columns. Writes go either through the adapters built in the constructor
 * from COLUMNS and DETAIL_COLUMNS, or through single UPDATE or DELETE statements run by
 * DaoSupport.execute. Report queries shift the stored date with SQLite's
 * datetime(date,'localtime') and compare it, formatted by strftime, with a caller-supplied year
 * 'YYYY', month 'YYYY-MM' or list of 'YYYY-MM-DD' days. Callers must pass those exact formats.
 * Single totals come back through firstDouble, per-day or per-month totals as maps, and the record
 * count as a Flow.
 */
package accounting.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import com.valdavo.koiaccounting.data.model.CategoryAmountData;
import com.valdavo.koiaccounting.data.room.entity.AccountingDetail;
import com.valdavo.koiaccounting.data.room.views.AccountDetailView;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlinx.coroutines.flow.Flow;
import result.BudgetAmountSum;
import result.DailyCategoryTotal;

/**
 * Room DAO for AccountingDetail and the AccountDetailView view, written by hand in the form of the
 * generated DAOs: each query runs its @Query text through DaoSupport, and update/updateAll are
 * @Update, so they write the whole row back by id.
 */
public final class AccountingDetailDaoImpl implements AccountingDetailDao {
    /**
     * Column order for the adapters. DETAIL_COLUMNS yields its values in the same order, so the
     * two arrays change together.
     */
    static final String[] COLUMNS = {"recordId", "uid", "amount", "date", "remark", "cid", "bookId",
            "createTime", "updateTime", "isDel", "sv", "dataFlag", "id"};

    static final DaoSupport.Columns<AccountingDetail> DETAIL_COLUMNS = e -> new Object[] {e.getRecordId(),
            e.getUid(), e.getAmount(), e.getDate(), e.getRemark(), e.getCid(), e.getBookId(), e.getCreateTime(),
            e.getUpdateTime(), e.isDel(), e.getSv(), e.getDataFlag(), e.getId()};

    /**
     * Reads a record by column name, with amount as a real and sv and id as nullable longs.
     */
    static final DaoSupport.RowReader<AccountingDetail> DETAIL_ROW = c -> new AccountingDetail(
            DaoSupport.string(c, "recordId"), DaoSupport.string(c, "uid"), DaoSupport.real(c, "amount"),
            DaoSupport.string(c, "date"), DaoSupport.string(c, "remark"), DaoSupport.string(c, "cid"),
            DaoSupport.string(c, "bookId"), DaoSupport.string(c, "createTime"), DaoSupport.string(c, "updateTime"),
            DaoSupport.integer(c, "isDel"), DaoSupport.longOrNull(c, "sv"), DaoSupport.integer(c, "dataFlag"),
            DaoSupport.longOrNull(c, "id"));

    /**
     * Maps one AccountDetailView row by column name, covering the record fields plus the view's
     * category and book columns.
     */
    static final DaoSupport.RowReader<AccountDetailView> VIEW_ROW = c -> new AccountDetailView(
            DaoSupport.string(c, "recordId"), DaoSupport.real(c, "amount"), DaoSupport.string(c, "date"),
            DaoSupport.string(c, "dateGroupFormat"), DaoSupport.string(c, "remark"), DaoSupport.string(c, "cid"),
            DaoSupport.string(c, "categoryIcon"), DaoSupport.string(c, "categoryEmojiIcon"),
            DaoSupport.string(c, "categoryName"), DaoSupport.string(c, "categoryType"),
            DaoSupport.string(c, "parentId"), DaoSupport.string(c, "bookId"), DaoSupport.string(c, "bookName"),
            DaoSupport.string(c, "uid"), DaoSupport.string(c, "createTime"), DaoSupport.string(c, "updateTime"));

    /**
     * Maps per-category summary rows. Any query using it must alias its sum as amountTotal and
     * select cid, categoryName, categoryIcon, categoryType and parentId.
     */
    static final DaoSupport.RowReader<CategoryAmountData> AMOUNT_ROW = c -> new CategoryAmountData(
            DaoSupport.string(c, "cid"), DaoSupport.string(c, "categoryName"), DaoSupport.string(c, "categoryIcon"),
            DaoSupport.string(c, "categoryType"), DaoSupport.string(c, "parentId"), DaoSupport.real(c, "amountTotal"));

    /**
     * Maps the rows of the two daily-total queries: the formatted day, the categoryType and
     * amountTotal.
     */
    static final DaoSupport.RowReader<DailyCategoryTotal> DAILY_ROW = c -> new DailyCategoryTotal(
            DaoSupport.string(c, "date"), DaoSupport.string(c, "categoryType"), DaoSupport.real(c, "amountTotal"));

    public final RoomDatabase database;

    public final EntityInsertionAdapter<AccountingDetail> insertAdapter;

    public final EntityDeletionOrUpdateAdapter<AccountingDetail> updateAdapter;

    public AccountingDetailDaoImpl(@NonNull final RoomDatabase __db) {
        this.database = __db;
        this.insertAdapter = DaoSupport.insertAdapter(__db, "AccountingDetail", COLUMNS, DETAIL_COLUMNS);
        this.updateAdapter = DaoSupport.updateAdapter(__db, "AccountingDetail", COLUMNS, DETAIL_COLUMNS);
    }

    /**
     * A lambda cannot assign a local variable. The new row id is therefore passed out through a
     * one-element array and returned after the transaction ends.
     */
    @Override
    public long insert(final AccountingDetail accountingDetail) {
        final long[] _id = new long[1];
        DaoSupport.inTransaction(database, () -> _id[0] = insertAdapter.insertAndReturnId(accountingDetail));
        return _id[0];
    }

    @Override
    public void insertAll(final List<AccountingDetail> accountingDetails) {
        DaoSupport.inTransaction(database, () -> insertAdapter.insert(accountingDetails));
    }

    /**
     * Every column of the given entity is written back, so fields changed in the database since
     * the entity was read are overwritten.
     */
    @Override
    public void update(final AccountingDetail accountingDetail) {
        DaoSupport.inTransaction(database, () -> updateAdapter.handle(accountingDetail));
    }

    @Override
    public void updateAll(final List<AccountingDetail> accountingDetails) {
        DaoSupport.inTransaction(database, () -> updateAdapter.handleMultiple(accountingDetails));
    }

    /**
     * Has no isDel filter, so soft-deleted records are still found.
     */
    @Override
    public AccountingDetail getRecordById(final String recordId, final String uid, final String bookId) {
        final String _sql = "select * from AccountingDetail where recordId = :recordId and uid=:uid and bookId = :bookId";
        return DaoSupport.first(database, DETAIL_ROW, _sql, "recordId", recordId, "uid", uid, "bookId", bookId);
    }

    /**
     * Also sets dataFlag to 3, as updateRemark and both moveToCategory methods do. The record is
     * matched by uid and recordId only, in any book.
     */
    @Override
    public void updateAmount(final String uid, final String recordId, final double accountAmount) {
        final String _sql = "update AccountingDetail set amount =:accountAmount, dataFlag = 3 where uid=:uid and recordId=:recordId";
        DaoSupport.execute(database, _sql, "uid", uid, "recordId", recordId, "accountAmount", accountAmount);
    }

    /**
     * Soft delete: the row stays, with isDel = 1 and dataFlag = 2. Queries that test isDel, such
     * as observeRecordCount and getAmountsByBudgetIds, stop counting it.
     */
    @Override
    public void markDeleted(final String uid, final String recordId) {
        final String _sql = "update AccountingDetail set isDel = 1, dataFlag = 2 where uid =:uid and recordId =:recordId";
        DaoSupport.execute(database, _sql, "uid", uid, "recordId", recordId);
    }

    @Override
    public void updateRemark(final String uid, final String recordId, final String remark) {
        final String _sql = "update AccountingDetail set remark = :remark, dataFlag = 3 where uid = :uid and recordId =:recordId";
        DaoSupport.execute(database, _sql, "uid", uid, "recordId", recordId, "remark", remark);
    }

    /**
     * Pages through the user's records in every book, deleted ones included, skipping those whose
     * dataFlag equals excludeDateFlag.
     */
    @Override
    public List<AccountingDetail> getPushData(final String uid, final int excludeDateFlag, final int pageSize, final int offset) {
        final String _sql = "select * from AccountingDetail where uid = :uid and dataFlag <> :excludeDateFlag limit :pageSize offset :offset";
        return DaoSupport.list(database, DETAIL_ROW, _sql, "uid", uid, "excludeDateFlag", excludeDateFlag, "pageSize", pageSize, "offset", offset);
    }

    /**
     * Moves a batch of records to cid in one statement. Listed recordIds that belong to another
     * book are left unchanged.
     */
    @Override
    public void moveToCategory(final String uid, final String bookId, final String cid, final List<String> recordIdList) {
        final String _sql = "update AccountingDetail set cid = :cid, dataFlag = 3 where uid = :uid and bookId = :bookId and recordId in(:recordIdList)";
        DaoSupport.execute(database, _sql, "uid", uid, "bookId", bookId, "cid", cid, "recordIdList", recordIdList);
    }

    @Override
    public void moveToCategoryById(final String uid, final String bookId, final String selectedCid, final String recordId) {
        final String _sql = "update AccountingDetail set cid = :selectedCid, dataFlag = 3 where uid =:uid and bookId =:bookId and recordId=:recordId";
        DaoSupport.execute(database, _sql, "uid", uid, "bookId", bookId, "selectedCid", selectedCid, "recordId", recordId);
    }

    /**
     * The inner query sums amount per local day and categoryType for a month given as 'YYYY-MM'.
     * The outer query formats each date as 'YYYY-MM-DD' and replaces a null type with '' and a
     * null sum with 0. For example, two rows of one categoryType with 12.5 and 7.5 on the same
     * local day give one row with amountTotal 20.0.
     */
    @Override
    public List<DailyCategoryTotal> getDailyCategoryTotalsForMonth(final String uid, final String bookId, final String date) {
        final String _sql = "select coalesce(strftime('%Y-%m-%d',datetime(date,'localtime')),'') as date, coalesce(categoryType,'') as categoryType, coalesce(sum(amount),0) as amountTotal from (select date ,categoryType, sum(amount) as amount from AccountDetailView where uid = :uid and bookId = :bookId and strftime('%Y-%m',datetime(date,'localtime')) = :date group by strftime('%Y-%m-%d',datetime(date,'localtime')), categoryType order by date desc) group by date,categoryType order by date desc;";
        return DaoSupport.list(database, DAILY_ROW, _sql, "uid", uid, "bookId", bookId, "date", date);
    }

    /**
     * Gives the same daily breakdown as getDailyCategoryTotalsForMonth, limited to one cid across
     * all dates instead of one month.
     */
    @Override
    public List<DailyCategoryTotal> getDailyCategoryTotals(final String uid, final String bookId, final String cid) {
        final String _sql = "select coalesce(strftime('%Y-%m-%d',datetime(date,'localtime')),'') as date, coalesce(categoryType,'') as categoryType, coalesce(sum(amount),0) as amountTotal from (select date ,categoryType, sum(amount) as amount from AccountDetailView where uid = :uid and bookId =:bookId and cid = :cid group by strftime('%Y-%m-%d',datetime(date,'localtime')), categoryType order by date desc) group by date,categoryType order by date desc;";
        return DaoSupport.list(database, DAILY_ROW, _sql, "uid", uid, "bookId", bookId, "cid", cid);
    }

    @Override
    public AccountingDetail getRecord(final String uid, final String recordId) {
        final String _sql = "select * from AccountingDetail where uid =:uid and recordId=:recordId";
        return DaoSupport.first(database, DETAIL_ROW, _sql, "uid", uid, "recordId", recordId);
    }

    /**
     * createTime is read and ordered as text. The earliest value is found only while all values
     * share one sortable format. A null column is mapped to null.
     */
    @Override
    public String getEarliestCreateTime(final String uid, final String bookId) {
        final String _sql = "select createTime from AccountingDetail where uid = :uid and bookId = :bookId order by createTime asc limit 1";
        return DaoSupport.first(database, c -> c.isNull(0) ? null : c.getString(0), _sql, "uid", uid, "bookId", bookId);
    }

    /**
     * The Flow reruns the count whenever the AccountingDetail table, named in the observed-tables
     * array, changes. Soft-deleted records are left out of the count.
     */
    @Override
    public Flow<Long> observeRecordCount(final String uid, final String bookId) {
        final String _sql = "select count(recordId) as total from AccountingDetail where uid = :uid and bookId = :bookId and isDel <> 1";
        return DaoSupport.flow(database, new String[] {"AccountingDetail"}, c -> c.getLong(0), _sql, "uid", uid, "bookId", bookId);
    }

    /**
     * Matches by recordId alone, with no uid condition. dataFlag comes from the caller instead of
     * being fixed as in the other updates.
     */
    @Override
    public void updateDate(final String date, final String recordId, final int dateFlag, final String updateTime) {
        final String _sql = "update AccountingDetail set date = :date, dataFlag = :dateFlag, updateTime = :updateTime where recordId = :recordId";
        DaoSupport.execute(database, _sql, "date", date, "recordId", recordId, "dateFlag", dateFlag, "updateTime", updateTime);
    }

    /**
     * Hard delete: rows of the book whose remark begins with the prefix in the LIKE pattern are
     * removed outright, not marked with isDel.
     */
    @Override
    public void deleteTestRecords(final String uid, final String bookId) {
        final String _sql = "delete from AccountingDetail where uid = :uid and bookId = :bookId and remark like '测试%'";
        DaoSupport.execute(database, _sql, "uid", uid, "bookId", bookId);
    }

    /**
     * The year 'YYYY' is compared with the local-time year of each date. When no row matches, the
     * SQL sum is NULL.
     */
    @Override
    public double getYearTotalForCategory(final String uid, final String bookId, final String cid, final String year) {
        final String _sql = "select sum(amount) as totalAmount from AccountDetailView where uid =:uid and bookId = :bookId and cid = :cid and strftime('%Y',datetime(date,'localtime')) = :year";
        return DaoSupport.firstDouble(database, _sql, "uid", uid, "bookId", bookId, "cid", cid, "year", year);
    }

    /**
     * Only one CASE key is non-null for a given orderBy: 'date' sorts by date descending and
     * 'amount' by amount descending. Any other value makes both keys NULL and leaves the order
     * unspecified.
     */
    @Override
    public List<AccountDetailView> listByCategoryYearSorted(final String uid, final String bookId, final String cid, final String year, final String orderBy) {
        final String _sql = "select * from AccountDetailView where uid = :uid and bookId = :bookId and cid = :cid and strftime('%Y',datetime(date,'localtime')) = :year order by CASE :orderBy WHEN 'date' THEN date END DESC, CASE :orderBy WHEN 'amount' THEN amount END DESC";
        return DaoSupport.list(database, VIEW_ROW, _sql, "uid", uid, "bookId", bookId, "cid", cid, "year", year, "orderBy", orderBy);
    }

    /**
     * Sums the category and its direct children, whose rows carry this cid as parentId.
     * Grandchildren, whose parentId is a child's cid, are not included.
     */
    @Override
    public double sumYearTotalForCategoryTree(final String uid, final String bookId, final String cid, final String year) {
        final String _sql = "select sum(amount) as totalAmount from AccountDetailView where uid =:uid and bookId = :bookId and (cid = :cid or parentId = :cid) and strftime('%Y',datetime(date,'localtime')) = :year";
        return DaoSupport.firstDouble(database, _sql, "uid", uid, "bookId", bookId, "cid", cid, "year", year);
    }

    /**
     * Totals the month per categoryType. The value reader takes column 1, the sum, while column 0
     * holds the categoryType that separates the entries.
     */
    @Override
    public Map<String, Double> getMonthCategoryTotals(final String uid, final String bookId, final String date) {
        final String _sql = "select categoryType, sum(amount) as amountTotal from AccountDetailView where strftime('%Y-%m',datetime(date,'localtime')) = :date and uid = :uid and bookId =:bookId group by categoryType;";
        return DaoSupport.map(database, c -> c.getDouble(1), _sql, "uid", uid, "bookId", bookId, "date", date);
    }

    /**
     * Lists the month's records newest first by stored date; getDailyCategoryTotalsForMonth covers
     * the same month grouped by day.
     */
    @Override
    public List<AccountDetailView> listByMonthOrdered(final String uid, final String bookId, final String date) {
        final String _sql = "select * from AccountDetailView where uid = :uid and bookId = :bookId and strftime('%Y-%m',datetime(date,'localtime')) = :date order by date desc";
        return DaoSupport.list(database, VIEW_ROW, _sql, "uid", uid, "bookId", bookId, "date", date);
    }

    /**
     * Uses the same orderBy rule as listByCategoryYearSorted, over one month given as 'YYYY-MM'.
     */
    @Override
    public List<AccountDetailView> listByCategoryMonthSorted(final String uid, final String bookId, final String cid, final String month, final String orderBy) {
        final String _sql = "select * from AccountDetailView where uid = :uid and bookId = :bookId and cid = :cid and strftime('%Y-%m',datetime(date,'localtime')) = :month order by CASE :orderBy WHEN 'date' THEN date END DESC, CASE :orderBy WHEN 'amount' THEN amount END DESC";
        return DaoSupport.list(database, VIEW_ROW, _sql, "uid", uid, "bookId", bookId, "cid", cid, "month", month, "orderBy", orderBy);
    }

    /**
     * weekDays holds 'YYYY-MM-DD' strings, each compared with a record's local day. The list may
     * name any set of days, not only a calendar week.
     */
    @Override
    public List<AccountDetailView> listByCategoryWeeksSorted(final String uid, final List<String> weekDays, final String bookId, final String cid, final String orderBy) {
        final String _sql = "select * from AccountDetailView where uid = :uid and bookId = :bookId and cid = :cid and strftime('%Y-%m-%d',datetime(date,'localtime')) in (:weekDays) order by CASE :orderBy WHEN 'date' THEN date END DESC, CASE :orderBy WHEN 'amount' THEN amount END DESC";
        return DaoSupport.list(database, VIEW_ROW, _sql, "uid", uid, "weekDays", weekDays, "bookId", bookId, "cid", cid, "orderBy", orderBy);
    }

    /**
     * Has no date filter or ordering: it returns every record of the category in the book in
     * SQLite's scan order.
     */
    @Override
    public List<AccountDetailView> listByCategory(final String uid, final String bookId, final String cid) {
        final String _sql = "select * from AccountDetailView where uid = :uid and bookId = :bookId and cid = :cid";
        return DaoSupport.list(database, VIEW_ROW, _sql, "uid", uid, "bookId", bookId, "cid", cid);
    }

    /**
     * Month total for the cid alone; sumMonthTotalForCategoryTree also adds its direct children.
     */
    @Override
    public double sumMonthTotalForCategory(final String uid, final String bookId, final String cid, final String month) {
        final String _sql = "select sum(amount) as totalAmount from AccountDetailView where uid =:uid and bookId = :bookId and cid = :cid and strftime('%Y-%m',datetime(date,'localtime')) = :month";
        return DaoSupport.firstDouble(database, _sql, "uid", uid, "bookId", bookId, "cid", cid, "month", month);
    }

    /**
     * Filters by categoryType across all categories instead of by cid, with no ordering.
     */
    @Override
    public List<AccountDetailView> listByCategoryWeeks(final String uid, final List<String> weekDays, final String bookId, final String categoryType) {
        final String _sql = "select * from AccountDetailView where uid =:uid and bookId =:bookId and categoryType = :categoryType and strftime('%Y-%m-%d',datetime(date,'localtime')) in (:weekDays)";
        return DaoSupport.list(database, VIEW_ROW, _sql, "uid", uid, "weekDays", weekDays, "bookId", bookId, "categoryType", categoryType);
    }

    /**
     * Returns the sum of the same rows that listByCategoryWeeks lists.
     */
    @Override
    public double sumWeekTotalForCategoryType(final String uid, final List<String> weekDays, final String bookId, final String categoryType) {
        final String _sql = "select sum(amount) as totalAmount from AccountDetailView where uid =:uid and bookId = :bookId and categoryType = :categoryType and strftime('%Y-%m-%d',datetime(date,'localtime')) in (:weekDays)";
        return DaoSupport.firstDouble(database, _sql, "uid", uid, "weekDays", weekDays, "bookId", bookId, "categoryType", categoryType);
    }

    /**
     * Groups by cid, so each category of the type gets one row with its yearly total, largest
     * first. A parent and its children stay in separate rows.
     */
    @Override
    public List<CategoryAmountData> getYearCategorySummaries(final String uid, final String bookId, final String categoryType, final String year) {
        final String _sql = "select cid, categoryName, categoryIcon, categoryType, parentId ,sum(amount) as amountTotal from AccountDetailView where uid = :uid and bookId = :bookId and categoryType = :categoryType and strftime('%Y',datetime(date,'localtime')) = :year group by cid order by amountTotal desc";
        return DaoSupport.list(database, AMOUNT_ROW, _sql, "uid", uid, "bookId", bookId, "categoryType", categoryType, "year", year);
    }

    @Override
    public List<CategoryAmountData> getMonthCategoryTypeSummaries(final String uid, final String bookId, final String categoryType, final String month) {
        final String _sql = "select cid, categoryName, categoryIcon, categoryType, parentId, sum(amount) as amountTotal from AccountDetailView where uid = :uid and bookId = :bookId and categoryType = :categoryType and strftime('%Y-%m',datetime(date,'localtime')) = :month group by cid order by amountTotal desc";
        return DaoSupport.list(database, AMOUNT_ROW, _sql, "uid", uid, "bookId", bookId, "categoryType", categoryType, "month", month);
    }

    /**
     * One entry per local month 'YYYY-MM' of the year that has records. Months without records are
     * absent, not zero.
     */
    @Override
    public Map<String, Double> getMonthlyTotalsByCategoryType(final String uid, final String bookId, final String categoryType, final String year) {
        final String _sql = "select strftime('%Y-%m',datetime(date,'localtime')) as month, sum(amount) as amountTotal from AccountDetailView where uid =:uid and bookId =:bookId and categoryType = :categoryType and strftime('%Y',datetime(date,'localtime')) = :year group by month order by month asc";
        return DaoSupport.map(database, c -> c.getDouble(1), _sql, "uid", uid, "bookId", bookId, "categoryType", categoryType, "year", year);
    }

    @Override
    public double sumWeekTotalForCategory(final String uid, final List<String> weekDays, final String bookId, final String cid) {
        final String _sql = "select sum(amount) as totalAmount from AccountDetailView where uid =:uid and bookId = :bookId and cid = :cid and strftime('%Y-%m-%d',datetime(date,'localtime')) in (:weekDays)";
        return DaoSupport.firstDouble(database, _sql, "uid", uid, "weekDays", weekDays, "bookId", bookId, "cid", cid);
    }

    /**
     * Sums each listed cid over the given days, largest total first. A cid without records on
     * those days yields no row.
     */
    @Override
    public List<CategoryAmountData> getCategoryTotalsForWeeks(final List<String> cidList, final List<String> weekDays, final String uid, final String bookId) {
        final String _sql = "select cid, categoryName, categoryIcon, categoryType, parentId, sum(amount) as amountTotal from AccountDetailView where uid = :uid and bookId = :bookId and cid in(:cidList) and strftime('%Y-%m-%d',datetime(date,'localtime')) in (:weekDays) group by cid order by amountTotal desc";
        return DaoSupport.list(database, AMOUNT_ROW, _sql, "cidList", cidList, "weekDays", weekDays, "uid", uid, "bookId", bookId);
    }

    @Override
    public List<CategoryAmountData> getYearCategorySummariesForCids(final List<String> cidList, final String uid, final String bookId, final String year) {
        final String _sql = "select cid, categoryName, categoryIcon, categoryType, parentId ,sum(amount) as amountTotal from AccountDetailView where uid = :uid and bookId = :bookId and cid in (:cidList) and strftime('%Y',datetime(date,'localtime')) = :year group by cid order by amountTotal desc";
        return DaoSupport.list(database, AMOUNT_ROW, _sql, "cidList", cidList, "uid", uid, "bookId", bookId, "year", year);
    }

    /**
     * Has the same per-month shape as getMonthlyTotalsByCategoryType, for one cid alone.
     */
    @Override
    public Map<String, Double> getMonthlyTotalsForCategoryInYear(final String uid, final String bookId, final String cid, final String year) {
        final String _sql = "select strftime('%Y-%m',datetime(date,'localtime')) as month, sum(amount) as amountTotal from AccountDetailView where uid =:uid and bookId =:bookId and cid = :cid and strftime('%Y',datetime(date,'localtime')) = :year group by month order by month asc";
        return DaoSupport.map(database, c -> c.getDouble(1), _sql, "uid", uid, "bookId", bookId, "cid", cid, "year", year);
    }

    /**
     * Month total of the category plus its direct children, matched through parentId.
     */
    @Override
    public double sumMonthTotalForCategoryTree(final String uid, final String bookId, final String cid, final String month) {
        final String _sql = "select sum(amount) as totalAmount from AccountDetailView where uid =:uid and bookId = :bookId and (cid = :cid or parentId = :cid) and strftime('%Y-%m',datetime(date,'localtime')) = :month";
        return DaoSupport.firstDouble(database, _sql, "uid", uid, "bookId", bookId, "cid", cid, "month", month);
    }

    /**
     * Per-day totals of a category and its direct children on the given days. Days without records
     * are absent.
     */
    @Override
    public Map<String,Double> getDailyTotalsForCategoryTreeWeek(final String uid, final List<String> weekDays, final String bookId, final String cid) {
        final String _sql = "select strftime('%Y-%m-%d',datetime(date,'localtime')) as day, sum(amount) as amountTotal from AccountDetailView where uid =:uid and bookId =:bookId and (cid = :cid or parentId =:cid) and strftime('%Y-%m-%d',datetime(date,'localtime')) in(:weekDays) group by day order by day asc";
        return DaoSupport.map(database, c -> c.getDouble(1), _sql, "uid", uid, "weekDays", weekDays, "bookId", bookId, "cid", cid);
    }

    @Override
    public double getWeekTotalForCategoryTree(final String uid, final List<String> weekDays, final String bookId, final String cid) {
        final String _sql = "select sum(amount) as totalAmount from AccountDetailView where uid =:uid and bookId = :bookId and strftime('%Y-%m-%d',datetime(date,'localtime')) in (:weekDays) and (cid = :cid or parentId = :cid)";
        return DaoSupport.firstDouble(database, _sql, "uid", uid, "weekDays", weekDays, "bookId", bookId, "cid", cid);
    }

    /**
     * The stored date is treated as UTC and shifted to the device's zone before its 'YYYY-MM-DD'
     * day is compared. A record near midnight can therefore land on a neighbouring local day.
     */
    @Override
    public List<AccountDetailView> listByDay(final String uid, final String bookId, final String date) {
        final String _sql = "select * from AccountDetailView where uid =:uid and bookId = :bookId and strftime('%Y-%m-%d',datetime(date,'localtime')) = :date";
        return DaoSupport.list(database, VIEW_ROW, _sql, "uid", uid, "bookId", bookId, "date", date);
    }

    @Override
    public Map<String,Double> getDailyTotalsForCategoryWeeks(final String uid, final List<String> weekDays, final String bookId, final String cid) {
        final String _sql = "select strftime('%Y-%m-%d',datetime(date,'localtime')) as day, sum(amount) as amountTotal from AccountDetailView where uid =:uid and bookId =:bookId and cid = :cid and strftime('%Y-%m-%d',datetime(date,'localtime')) in(:weekDays) group by day order by day asc";
        return DaoSupport.map(database, c -> c.getDouble(1), _sql, "uid", uid, "weekDays", weekDays, "bookId", bookId, "cid", cid);
    }

    /**
     * group by remark keeps one row per distinct non-empty remark. The list is ordered by a date
     * SQLite takes from each group and capped at 10. The category is matched by name, so
     * categories sharing a name share remarks.
     */
    @Override
    public List<String> getRecentRemarks(final String categoryName, final String uid, final String bookId) {
        final String _sql = "select remark from AccountDetailView where categoryName = :categoryName and remark <> '' and remark is not null and uid = :uid and bookId = :bookId group by remark order by date desc limit 10";
        return DaoSupport.list(database, c -> c.isNull(0) ? null : c.getString(0), _sql, "categoryName", categoryName, "uid", uid, "bookId", bookId);
    }

    /**
     * Year total over every category of the given type.
     */
    @Override
    public double sumYearTotalForCategoryType(final String uid, final String bookId, final String categoryType, final String year) {
        final String _sql = "select sum(amount) as totalAmount from AccountDetailView where uid =:uid and bookId = :bookId and categoryType = :categoryType and strftime('%Y',datetime(date,'localtime')) = :year";
        return DaoSupport.firstDouble(database, _sql, "uid", uid, "bookId", bookId, "categoryType", categoryType, "year", year);
    }

    /**
     * Per-month totals in the year for the category and its direct children.
     */
    @Override
    public Map<String, Double> getMonthlyTotalsForCategoryTreeYear(final String uid, final String bookId, final String cid, final String year) {
        final String _sql = "select strftime('%Y-%m',datetime(date,'localtime')) as month, sum(amount) as amountTotal from AccountDetailView where uid =:uid and bookId =:bookId and (cid = :cid or parentId = :cid) and strftime('%Y',datetime(date,'localtime')) = :year group by month order by month asc";
        return DaoSupport.map(database, c -> c.getDouble(1), _sql, "uid", uid, "bookId", bookId, "cid", cid, "year", year);
    }

    /**
     * Sums one month given as 'YYYY-MM' for the categoryType; the caller passes a month string,
     * not a year.
     */
    @Override
    public double sumMonthTotalForCategoryTypeYear(final String uid, final String bookId, final String categoryType, final String month) {
        final String _sql = "select sum(amount) as totalAmount from AccountDetailView where uid =:uid and bookId = :bookId and categoryType = :categoryType and strftime('%Y-%m',datetime(date,'localtime')) = :month";
        return DaoSupport.firstDouble(database, _sql, "uid", uid, "bookId", bookId, "categoryType", categoryType, "month", month);
    }

    /**
     * Per-day totals of one categoryType within the month. Days without records are absent.
     */
    @Override
    public Map<String,Double> getDailyTotalsByCategoryTypeMonth(final String uid, final String bookId, final String categoryType, final String month) {
        final String _sql = "select strftime('%Y-%m-%d',datetime(date,'localtime')) as day, sum(amount) as amountTotal from AccountDetailView where uid =:uid and bookId =:bookId and categoryType = :categoryType and strftime('%Y-%m',datetime(date,'localtime')) = :month group by day order by day asc";
        return DaoSupport.map(database, c -> c.getDouble(1), _sql, "uid", uid, "bookId", bookId, "categoryType", categoryType, "month", month);
    }

    @Override
    public Map<String,Double> getDailyTotalsForCategoryTreeMonth(final String uid, final String bookId, final String cid, final String month) {
        final String _sql = "select strftime('%Y-%m-%d',datetime(date,'localtime')) as day, sum(amount) as amountTotal from AccountDetailView where uid =:uid and bookId =:bookId and (cid = :cid or parentId = :cid) and strftime('%Y-%m',datetime(date,'localtime')) = :month group by day order by day asc";
        return DaoSupport.map(database, c -> c.getDouble(1), _sql, "uid", uid, "bookId", bookId, "cid", cid, "month", month);
    }

    /**
     * Per-day totals of one cid alone within the month; getDailyTotalsForCategoryTreeMonth also
     * counts its children.
     */
    @Override
    public Map<String,Double> getDailyTotalsForCategory(final String uid, final String bookId, final String cid, final String month) {
        final String _sql = "select strftime('%Y-%m-%d',datetime(date,'localtime')) as day, sum(amount) as amountTotal from AccountDetailView where uid =:uid and bookId =:bookId and cid = :cid and strftime('%Y-%m',datetime(date,'localtime')) = :month group by day order by day asc";
        return DaoSupport.map(database, c -> c.getDouble(1), _sql, "uid", uid, "bookId", bookId, "cid", cid, "month", month);
    }

    /**
     * Per-cid totals for the listed categories in one month, largest first.
     */
    @Override
    public List<CategoryAmountData> getMonthCategorySummaries(final List<String> cidList, final String uid, final String bookId, final String month) {
        final String _sql = "select cid, categoryName, categoryIcon, categoryType, parentId, sum(amount) as amountTotal from AccountDetailView where uid = :uid and bookId = :bookId and cid in(:cidList) and strftime('%Y-%m',datetime(date,'localtime')) = :month group by cid order by amountTotal desc";
        return DaoSupport.list(database, AMOUNT_ROW, _sql, "cidList", cidList, "uid", uid, "bookId", bookId, "month", month);
    }

    /**
     * Per-cid totals of one categoryType over the given days, largest first.
     */
    @Override
    public List<CategoryAmountData> getCategoryTypeSummaries(final String uid, final List<String> weekDays, final String bookId, final String categoryType) {
        final String _sql = "select cid, categoryName, categoryIcon, categoryType, parentId, sum(amount) as amountTotal from AccountDetailView where uid = :uid and bookId = :bookId and categoryType = :categoryType and strftime('%Y-%m-%d',datetime(date,'localtime')) in (:weekDays) group by cid order by amountTotal desc";
        return DaoSupport.list(database, AMOUNT_ROW, _sql, "uid", uid, "weekDays", weekDays, "bookId", bookId, "categoryType", categoryType);
    }

    /**
     * Reads AccountingDetail directly instead of the view and skips soft-deleted rows. The
     * budgetIds are matched against cid, so they must be category cids. The result holds one
     * BudgetAmountSum per cid that has records in the month.
     */
    @Override
    public List<BudgetAmountSum> getAmountsByBudgetIds(final String uid, final String bid, final String date, final List<String> budgetIds) {
        final String _sql = "select cid, sum(amount) as amount from AccountingDetail where uid =:uid and bookId = :bid and isDel <> 1 and cid in(:budgetIds) and strftime('%Y-%m',datetime(date,'localtime')) = :date group by cid";
        return DaoSupport.list(database, c -> new BudgetAmountSum(DaoSupport.string(c, "cid"), DaoSupport.real(c, "amount")), _sql, "uid", uid, "bid", bid, "date", date, "budgetIds", budgetIds);
    }

    /**
     * No type converters are used: every column is a String, a number or null.
     */
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
