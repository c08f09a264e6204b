/*
 * Room data-access interface for ledger records: writes go to the AccountingDetail table, while
 * most reads total or list rows from the AccountDetailView view by user, book, category and a
 * local-time period. Every period filter turns the stored date into local time with
 * datetime(date,'localtime') and compares a strftime string. Callers therefore pass a year as four
 * digits, a month as year-dash-month and a day as year-dash-month-dash-day, all in the device's
 * zone. Edits set dataFlag along with their change, and getPushData pages out rows by that flag,
 * so the flag written here decides which rows a paged read returns.
 */
package accounting.dao;

import com.valdavo.koiaccounting.data.model.CategoryAmountData;
import com.valdavo.koiaccounting.data.room.entity.AccountingDetail;
import com.valdavo.koiaccounting.data.room.views.AccountDetailView;

import java.util.List;
import java.util.Map;

import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import kotlinx.coroutines.flow.Flow;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import result.BudgetAmountSum;
import result.DailyCategoryTotal;
import androidx.room.Update;

/**
 * Room generates the implementation; methods other than observeRecordCount return their result
 * directly and block the calling thread until the query finishes.
 */
@androidx.room.Dao
public interface AccountingDetailDao {
    /**
     * With REPLACE, a row that clashes on a unique or primary key is deleted and the new one is
     * inserted; the returned long is the SQLite rowid of the inserted row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(@NotNull AccountingDetail accountingDetail);

    /**
     * Each element follows the same REPLACE rule, and Room runs the whole list in one transaction,
     * so a failure partway through rolls back the batch.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(@NotNull List<AccountingDetail> accountingDetails);

    /**
     * Rows are matched by the entity's primary key; an object with no stored row changes nothing,
     * and dataFlag is written as whatever the object carries.
     */
    @Update
    void update(@NotNull AccountingDetail accountingDetail);

    @Update
    void updateAll(@NotNull List<AccountingDetail> accountingDetails);

    /**
     * Scopes the lookup by user and book as well as recordId and returns the first matching row.
     */
    @NotNull
    @Query("select * from AccountingDetail where recordId = :recordId and uid=:uid and bookId = :bookId")
    AccountingDetail getRecordById(@NotNull String recordId, @NotNull String uid, @NotNull String bookId);

    /**
     * Writes dataFlag 3, the same value that updateRemark and both move-to-category methods write;
     * it matches uid and recordId but not bookId.
     */
    @Query("update AccountingDetail set amount =:accountAmount, dataFlag = 3 where uid=:uid and recordId=:recordId")
    void updateAmount(@NotNull String uid, @NotNull String recordId, double accountAmount);

    /**
     * Soft delete: the row stays with isDel = 1 and dataFlag 2. Queries that filter isDel <> 1,
     * such as observeRecordCount and getAmountsByBudgetIds, stop counting it, while getPushData
     * still returns it unless excludeDateFlag is 2.
     */
    @Query("update AccountingDetail set isDel = 1, dataFlag = 2 where uid =:uid and recordId =:recordId")
    void markDeleted(@NotNull String uid, @NotNull String recordId);

    @Query("update AccountingDetail set remark = :remark, dataFlag = 3 where uid = :uid and recordId =:recordId")
    void updateRemark(@NotNull String uid, @NotNull String recordId, @NotNull String remark);

    /**
     * Offset paging over rows whose dataFlag differs from excludeDateFlag; with pageSize 50 and
     * offset 100 it skips 100 matching rows and returns at most the next 50.
     */
    @NotNull
    @Query("select * from AccountingDetail where uid = :uid and dataFlag <> :excludeDateFlag limit :pageSize offset :offset")
    List<AccountingDetail> getPushData(@NotNull String uid, int excludeDateFlag, int pageSize, int offset);

    /**
     * Room expands recordIdList into one bind argument per id, so every listed record in the book
     * gets the new cid and dataFlag 3 in one statement.
     */
    @Query("update AccountingDetail set cid = :cid, dataFlag = 3 where uid = :uid and bookId = :bookId and recordId in(:recordIdList)")
    void moveToCategory(@NotNull String uid, @NotNull String bookId, @NotNull String cid, @NotNull List<String> recordIdList);

    @Query("update AccountingDetail set cid = :selectedCid, dataFlag = 3 where uid =:uid and bookId =:bookId and recordId=:recordId")
    void moveToCategoryById(@NotNull String uid, @NotNull String bookId, @NotNull String selectedCid, @NotNull String recordId);

    /**
     * The inner query sums amounts per local day and categoryType for the month. Each inner row is
     * already unique per day and type, so the outer grouping keeps that shape, reformats the date
     * as a day string, and uses coalesce to turn a null date or type into an empty string and a
     * null sum into 0. Example: two expense rows of 10 and 5 on one local day yield one row for
     * that day and type with amountTotal 15, and rows are newest day first.
     */
    @NotNull
    @Query("select coalesce(strftime('%Y-%m-%d',datetime(date,'localtime')),'') as date, coalesce(categoryType,'') as categoryType, coalesce(sum(amount),0) as amountTotal from (select date ,categoryType, sum(amount) as amount from AccountDetailView where uid = :uid and bookId = :bookId and strftime('%Y-%m',datetime(date,'localtime')) = :date group by strftime('%Y-%m-%d',datetime(date,'localtime')), categoryType order by date desc) group by date,categoryType order by date desc;")
    List<DailyCategoryTotal> getDailyCategoryTotalsForMonth(@NotNull String uid, @NotNull String bookId, @NotNull String date);

    /**
     * Same per-day, per-type shape as getDailyCategoryTotalsForMonth, but limited to one cid over
     * all time instead of one month.
     */
    @NotNull
    @Query("select coalesce(strftime('%Y-%m-%d',datetime(date,'localtime')),'') as date, coalesce(categoryType,'') as categoryType, coalesce(sum(amount),0) as amountTotal from (select date ,categoryType, sum(amount) as amount from AccountDetailView where uid = :uid and bookId =:bookId and cid = :cid group by strftime('%Y-%m-%d',datetime(date,'localtime')), categoryType order by date desc) group by date,categoryType order by date desc;")
    List<DailyCategoryTotal> getDailyCategoryTotals(@NotNull String uid, @NotNull String bookId, @NotNull String cid);

    /**
     * Room returns null when no row matches; unlike getRecordById this does not restrict by book.
     */
    @Query("select * from AccountingDetail where uid =:uid and recordId=:recordId")
    @Nullable
    AccountingDetail getRecord(@NotNull String uid, @NotNull String recordId);

    /**
     * Takes the lowest createTime in SQLite's ordering of the stored value. Deleted rows count
     * too, since isDel is not filtered, and the result is null when the book has no rows at all.
     */
    @Query("select createTime from AccountingDetail where uid = :uid and bookId = :bookId order by createTime asc limit 1")
    @Nullable
    String getEarliestCreateTime(@NotNull String uid, @NotNull String bookId);

    /**
     * Room re-runs the count and emits a new value whenever the AccountingDetail table changes;
     * soft-deleted rows (isDel = 1) are left out.
     */
    @Query("select count(recordId) as total from AccountingDetail where uid = :uid and bookId = :bookId and isDel <> 1")
    @NotNull
    Flow<Long> observeRecordCount(@NotNull String uid  , @NotNull String bookId);

    /**
     * Unlike the other updates, this matches on recordId alone, so every row with that recordId
     * changes whatever its uid or book; the caller chooses the dataFlag and updateTime values.
     */
    @Query("update AccountingDetail set date = :date, dataFlag = :dateFlag, updateTime = :updateTime where recordId = :recordId")
    void updateDate(
            @NotNull String date,
            @NotNull String recordId,
            int dateFlag,
            @NotNull String updateTime
    );

    /**
     * Hard delete, not the isDel soft delete: rows in the book whose remark starts with the
     * literal prefix in the query are removed outright.
     */
    @Query("delete from AccountingDetail where uid = :uid and bookId = :bookId and remark like '测试%'")
    void deleteTestRecords(@NotNull String uid, @NotNull String bookId);

    /**
     * Sums one category's amounts over the rows whose local-time year string equals year.
     */
    @Query("select sum(amount) as totalAmount from AccountDetailView where uid =:uid and bookId = :bookId and cid = :cid and strftime('%Y',datetime(date,'localtime')) = :year")
    double getYearTotalForCategory(@NotNull String uid, @NotNull String bookId,@NotNull String cid, @NotNull String year);

    /**
     * Each CASE yields a value only when orderBy matches its word and NULL otherwise. With 'date',
     * the amount key is NULL on every row, so rows come newest first; with 'amount', the order is
     * largest first. Any other orderBy makes both keys NULL, so the ORDER BY fixes no order.
     */
    @NotNull
    @Query("select * from AccountDetailView where uid = :uid and bookId = :bookId and cid = :cid and strftime('%Y',datetime(date,'localtime')) = :year order by CASE :orderBy WHEN 'date' THEN date END DESC, CASE :orderBy WHEN 'amount' THEN amount END DESC")
    List<AccountDetailView> listByCategoryYearSorted(@NotNull String uid, @NotNull String bookId,@NotNull String cid, @NotNull String year, @NotNull String orderBy);

    /**
     * Tree total: counts rows in the category itself plus rows whose parentId is that category. A
     * child of 30 and the parent's own 20 in the same year give 50.
     */
    @Query("select sum(amount) as totalAmount from AccountDetailView where uid =:uid and bookId = :bookId and (cid = :cid or parentId = :cid) and strftime('%Y',datetime(date,'localtime')) = :year")
    double sumYearTotalForCategoryTree(@NotNull String uid, @NotNull String bookId, @NotNull String cid, @NotNull String year);


    /**
     * Room builds the map from the two columns, categoryType as key and amountTotal as value.
     * Grouping gives one entry per type, so rows of one type summing 10, 20 and 5 become a single
     * entry of 35.
     */
    @Query("select categoryType, sum(amount) as amountTotal from AccountDetailView where strftime('%Y-%m',datetime(date,'localtime')) = :date and uid = :uid and bookId =:bookId group by categoryType;")
    @NotNull
    Map<String, Double> getMonthCategoryTotals(@NotNull String uid, @NotNull String bookId, @NotNull String date);

    /**
     * Sorts on the raw stored date descending, so the newest record in the month comes first.
     */
    @NotNull
    @Query("select * from AccountDetailView where uid = :uid and bookId = :bookId and strftime('%Y-%m',datetime(date,'localtime')) = :date order by date desc")
    List<AccountDetailView> listByMonthOrdered(@NotNull String uid, @NotNull String bookId, @NotNull String date);

    /**
     * Month version of the orderBy switch explained at listByCategoryYearSorted; month is a
     * year-dash-month string.
     */
    @NotNull
    @Query("select * from AccountDetailView where uid = :uid and bookId = :bookId and cid = :cid and strftime('%Y-%m',datetime(date,'localtime')) = :month order by CASE :orderBy WHEN 'date' THEN date END DESC, CASE :orderBy WHEN 'amount' THEN amount END DESC")
    List<AccountDetailView> listByCategoryMonthSorted(@NotNull String uid,  @NotNull String bookId,  @NotNull String cid,  @NotNull String month, @NotNull String orderBy);

    /**
     * weekDays holds local day strings, and a row matches when its converted day is one of them;
     * orderBy works as in listByCategoryYearSorted.
     */
    @NotNull
    @Query("select * from AccountDetailView where uid = :uid and bookId = :bookId and cid = :cid and strftime('%Y-%m-%d',datetime(date,'localtime')) in (:weekDays) order by CASE :orderBy WHEN 'date' THEN date END DESC, CASE :orderBy WHEN 'amount' THEN amount END DESC")
    List<AccountDetailView> listByCategoryWeeksSorted(@NotNull String uid,@NotNull List<String> weekDays, @NotNull String bookId,  @NotNull String cid,  @NotNull String orderBy);

    /**
     * No period filter: returns every row of the category in the book, in no requested order.
     */
    @NotNull
    @Query("select * from AccountDetailView where uid = :uid and bookId = :bookId and cid = :cid")
    List<AccountDetailView> listByCategory (@NotNull String uid, @NotNull String bookId, @NotNull String cid);

    /**
     * Same sum as getYearTotalForCategory, but filtered to one year-dash-month instead of a year.
     */
    @Query("select sum(amount) as totalAmount from AccountDetailView where uid =:uid and bookId = :bookId and cid = :cid and strftime('%Y-%m',datetime(date,'localtime')) = :month")
    double sumMonthTotalForCategory(@NotNull String uid, @NotNull String bookId, @NotNull String cid , @NotNull String month);



    /**
     * Filters by categoryType rather than cid and applies no ORDER BY.
     */
    @NotNull
    @Query("select * from AccountDetailView where uid =:uid and bookId =:bookId and categoryType = :categoryType and strftime('%Y-%m-%d',datetime(date,'localtime')) in (:weekDays)")
    List<AccountDetailView> listByCategoryWeeks(@NotNull String uid, @NotNull List<String> weekDays, @NotNull String bookId, @NotNull String categoryType);

    /**
     * Total of listByCategoryWeeks: the same filter, summed.
     */
    @Query("select sum(amount) as totalAmount from AccountDetailView where uid =:uid and bookId = :bookId and categoryType = :categoryType and strftime('%Y-%m-%d',datetime(date,'localtime')) in (:weekDays)")
    double sumWeekTotalForCategoryType(@NotNull String uid, @NotNull List<String> weekDays, @NotNull String bookId, @NotNull String categoryType);

    /**
     * One row per cid, ordered by total descending. The name, icon, type and parentId come from
     * SQLite's choice of a row in each group, which only matters if those columns vary within one
     * cid.
     */
    @NotNull
    @Query("select cid, categoryName, categoryIcon, categoryType, parentId ,sum(amount) as amountTotal from AccountDetailView where uid = :uid and bookId = :bookId and categoryType = :categoryType and strftime('%Y',datetime(date,'localtime')) = :year group by cid order by amountTotal desc")
    List<CategoryAmountData> getYearCategorySummaries(
            @NotNull String uid,
            @NotNull String bookId,
            @NotNull String categoryType,
            @NotNull String year
    );

    /**
     * Month counterpart of getYearCategorySummaries.
     */
    @NotNull
    @Query("select cid, categoryName, categoryIcon, categoryType, parentId, sum(amount) as amountTotal from AccountDetailView where uid = :uid and bookId = :bookId and categoryType = :categoryType and strftime('%Y-%m',datetime(date,'localtime')) = :month group by cid order by amountTotal desc")
    List<CategoryAmountData> getMonthCategoryTypeSummaries(
            @NotNull String uid,
            @NotNull String bookId,
            @NotNull String categoryType,
            @NotNull String month
    );

    /**
     * One map entry per local month that has rows, with keys in year-dash-month form; months
     * without rows are absent rather than zero, so records in only two months of the year give a
     * map of size 2.
     */
    @NotNull
    @Query("select strftime('%Y-%m',datetime(date,'localtime')) as month, sum(amount) as amountTotal from AccountDetailView where uid =:uid and bookId =:bookId and categoryType = :categoryType and strftime('%Y',datetime(date,'localtime')) = :year group by month order by month asc")
    Map<String, Double> getMonthlyTotalsByCategoryType (
            @NotNull String uid, @NotNull String bookId, @NotNull String categoryType, @NotNull String year
    );

    /**
     * Parameter order differs from the query text, but Room binds by name, so only the Java call
     * order matters.
     */
    @Query("select sum(amount) as totalAmount from AccountDetailView where uid =:uid and bookId = :bookId and cid = :cid and strftime('%Y-%m-%d',datetime(date,'localtime')) in (:weekDays)")
    double sumWeekTotalForCategory (
            @NotNull String uid, @NotNull List<String> weekDays, @NotNull String bookId, @NotNull String cid
    );

    /**
     * Note the argument order: cidList comes first, then weekDays, uid and bookId; only categories
     * in cidList that have rows on those days appear.
     */
    @NotNull
    @Query("select cid, categoryName, categoryIcon, categoryType, parentId, sum(amount) as amountTotal from AccountDetailView where uid = :uid and bookId = :bookId and cid in(:cidList) and strftime('%Y-%m-%d',datetime(date,'localtime')) in (:weekDays) group by cid order by amountTotal desc")
    List<CategoryAmountData> getCategoryTotalsForWeeks(
            @NotNull List<String> cidList,
            @NotNull List<String> weekDays,
            @NotNull String uid,
            @NotNull String bookId
    );

    /**
     * Year counterpart of getCategoryTotalsForWeeks, limited to the given cids.
     */
    @NotNull
    @Query("select cid, categoryName, categoryIcon, categoryType, parentId ,sum(amount) as amountTotal from AccountDetailView where uid = :uid and bookId = :bookId and cid in (:cidList) and strftime('%Y',datetime(date,'localtime')) = :year group by cid order by amountTotal desc")
    List<CategoryAmountData> getYearCategorySummariesForCids(
            @NotNull List<String> cidList,
            @NotNull String uid,
            @NotNull String bookId,
            @NotNull String year
    );

    /**
     * Like getMonthlyTotalsByCategoryType, but for one cid; months without rows are missing from
     * the map.
     */
    @NotNull
    @Query("select strftime('%Y-%m',datetime(date,'localtime')) as month, sum(amount) as amountTotal from AccountDetailView where uid =:uid and bookId =:bookId and cid = :cid and strftime('%Y',datetime(date,'localtime')) = :year group by month order by month asc")
    Map<String, Double> getMonthlyTotalsForCategoryInYear (
            @NotNull String uid, @NotNull String bookId, @NotNull String cid, @NotNull String year
    );

    /**
     * Month form of the tree total: the category's own rows plus rows whose parentId is cid.
     */
    @Query("select sum(amount) as totalAmount from AccountDetailView where uid =:uid and bookId = :bookId and (cid = :cid or parentId = :cid) and strftime('%Y-%m',datetime(date,'localtime')) = :month")
    double sumMonthTotalForCategoryTree(@NotNull String uid, @NotNull String bookId, @NotNull String cid , @NotNull String month);

    /**
     * Per-day tree totals keyed by day string; days in weekDays with no rows get no entry.
     */
    @NotNull
    @Query("select strftime('%Y-%m-%d',datetime(date,'localtime')) as day, sum(amount) as amountTotal from AccountDetailView where uid =:uid and bookId =:bookId and (cid = :cid or parentId =:cid) and strftime('%Y-%m-%d',datetime(date,'localtime')) in(:weekDays) group by day order by day asc")
    Map<String,Double> getDailyTotalsForCategoryTreeWeek(@NotNull String uid, @NotNull List<String> weekDays, @NotNull String bookId, @NotNull String cid);

    /**
     * Adds the per-day values of getDailyTotalsForCategoryTreeWeek together into one number for
     * the same filter.
     */
    @Query("select sum(amount) as totalAmount from AccountDetailView where uid =:uid and bookId = :bookId and strftime('%Y-%m-%d',datetime(date,'localtime')) in (:weekDays) and (cid = :cid or parentId = :cid)")
    double getWeekTotalForCategoryTree(@NotNull String uid, @NotNull List<String> weekDays, @NotNull String bookId, @NotNull String cid);

    /**
     * date here is a single local day string, not a month.
     */
    @NotNull
    @Query("select * from AccountDetailView where uid =:uid and bookId = :bookId and strftime('%Y-%m-%d',datetime(date,'localtime')) = :date")
    List<AccountDetailView> listByDay(@NotNull String uid, @NotNull String bookId, @NotNull String date);

    /**
     * Per-day totals for one cid only, without child categories.
     */
    @NotNull
    @Query("select strftime('%Y-%m-%d',datetime(date,'localtime')) as day, sum(amount) as amountTotal from AccountDetailView where uid =:uid and bookId =:bookId and cid = :cid and strftime('%Y-%m-%d',datetime(date,'localtime')) in(:weekDays) group by day order by day asc")
    Map<String,Double> getDailyTotalsForCategoryWeeks(@NotNull String uid, @NotNull List<String> weekDays, @NotNull String bookId, @NotNull String cid);

    /**
     * Matches by categoryName rather than cid, so categories sharing a name pool their remarks.
     * Grouping by remark removes duplicates, empty and null remarks are skipped, and at most 10
     * are returned.
     */
    @NotNull
    @Query("select remark from AccountDetailView where categoryName = :categoryName and remark <> '' and remark is not null and uid = :uid and bookId = :bookId group by remark order by date desc limit 10")
    List<String> getRecentRemarks(@NotNull String categoryName, @NotNull String uid, @NotNull String bookId);

    @Query("select sum(amount) as totalAmount from AccountDetailView where uid =:uid and bookId = :bookId and categoryType = :categoryType and strftime('%Y',datetime(date,'localtime')) = :year")
    double sumYearTotalForCategoryType(@NotNull String uid, @NotNull String bookId, @NotNull String categoryType ,@NotNull String year);

    /**
     * Tree counterpart of getMonthlyTotalsForCategoryInYear: children whose parentId is cid are
     * included.
     */
    @NotNull
    @Query("select strftime('%Y-%m',datetime(date,'localtime')) as month, sum(amount) as amountTotal from AccountDetailView where uid =:uid and bookId =:bookId and (cid = :cid or parentId = :cid) and strftime('%Y',datetime(date,'localtime')) = :year group by month order by month asc")
    Map<String, Double> getMonthlyTotalsForCategoryTreeYear(
            @NotNull String uid, @NotNull String bookId, @NotNull String cid, @NotNull String year
    );

    /**
     * Despite the name, this filters to the single month string passed in, not a whole year.
     */
    @Query("select sum(amount) as totalAmount from AccountDetailView where uid =:uid and bookId = :bookId and categoryType = :categoryType and strftime('%Y-%m',datetime(date,'localtime')) = :month")
    double sumMonthTotalForCategoryTypeYear(@NotNull String uid, @NotNull String bookId, @NotNull String categoryType , @NotNull String month);

    /**
     * Per-day totals for one categoryType within the month, keyed by day string in ascending
     * order.
     */
    @NotNull
    @Query("select strftime('%Y-%m-%d',datetime(date,'localtime')) as day, sum(amount) as amountTotal from AccountDetailView where uid =:uid and bookId =:bookId and categoryType = :categoryType and strftime('%Y-%m',datetime(date,'localtime')) = :month group by day order by day asc")
    Map<String,Double> getDailyTotalsByCategoryTypeMonth(@NotNull String uid, @NotNull String bookId, @NotNull String categoryType, @NotNull String month);

    @NotNull
    @Query("select strftime('%Y-%m-%d',datetime(date,'localtime')) as day, sum(amount) as amountTotal from AccountDetailView where uid =:uid and bookId =:bookId and (cid = :cid or parentId = :cid) and strftime('%Y-%m',datetime(date,'localtime')) = :month group by day order by day asc")
    Map<String,Double> getDailyTotalsForCategoryTreeMonth(@NotNull String uid, @NotNull String bookId, @NotNull String cid, @NotNull String month);

    @NotNull
    @Query("select strftime('%Y-%m-%d',datetime(date,'localtime')) as day, sum(amount) as amountTotal from AccountDetailView where uid =:uid and bookId =:bookId and cid = :cid and strftime('%Y-%m',datetime(date,'localtime')) = :month group by day order by day asc")
    Map<String,Double> getDailyTotalsForCategory(@NotNull String uid, @NotNull String bookId, @NotNull String cid, @NotNull String month);

    /**
     * Month form of getCategoryTotalsForWeeks; cidList again comes first in the argument order.
     */
    @NotNull
    @Query("select cid, categoryName, categoryIcon, categoryType, parentId, sum(amount) as amountTotal from AccountDetailView where uid = :uid and bookId = :bookId and cid in(:cidList) and strftime('%Y-%m',datetime(date,'localtime')) = :month group by cid order by amountTotal desc")
    List<CategoryAmountData> getMonthCategorySummaries(
            @NotNull List<String> cidList,
            @NotNull String uid,
            @NotNull String bookId,
            @NotNull String month
    );

    /**
     * Unlike getCategoryTotalsForWeeks, this selects by categoryType, so every category of that
     * type with rows on the days is returned.
     */
    @NotNull
    @Query("select cid, categoryName, categoryIcon, categoryType, parentId, sum(amount) as amountTotal from AccountDetailView where uid = :uid and bookId = :bookId and categoryType = :categoryType and strftime('%Y-%m-%d',datetime(date,'localtime')) in (:weekDays) group by cid order by amountTotal desc")
    List<CategoryAmountData> getCategoryTypeSummaries (
            @NotNull String uid,
            @NotNull List<String> weekDays,
            @NotNull String bookId,
            @NotNull String categoryType
    );

    /**
     * Reads the base table rather than the view and filters isDel <> 1 itself; the rows' cid is
     * compared with the budgetIds list, and ids with no rows in the month are absent from the
     * result.
     */
    @NotNull
    @Query("select cid, sum(amount) as amount from AccountingDetail where uid =:uid and bookId = :bid and isDel <> 1 and cid in(:budgetIds) and strftime('%Y-%m',datetime(date,'localtime')) = :date group by cid")
    List<BudgetAmountSum> getAmountsByBudgetIds(@NotNull String uid, @NotNull String bid, @NotNull String date, @NotNull List<String> budgetIds);
}
