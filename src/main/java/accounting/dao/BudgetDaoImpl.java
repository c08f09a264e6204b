/*
 * Stores budget rows for a user's book on a Room database, where isTotal = 1 marks the book's
 * overall budget, isTotal = 0 marks per-category budgets, and isDel = 1 marks a row as
 * soft-deleted. The constructor builds the insert, delete and update adapters and three shared
 * update statements once, and the methods reuse them. Each write runs its statement inside its own
 * transaction that commits only if the statement returns. Each read binds its arguments to a
 * pooled query, reads the cursor, then closes the cursor and releases the query in a finally
 * block. Every query filters by user id and book id.
 */
package accounting.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.valdavo.koiaccounting.data.room.entity.AccountingBudget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.annotation.NonNull;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

/**
 * Its only state is the database and the statement helpers created in the constructor, which are
 * reused across calls.
 */
public final class BudgetDaoImpl implements AccountingBudgetDao {
    /**
     * The database that every adapter and statement below is bound to; it also supplies the begin,
     * mark-successful and end transaction calls that each write method wraps around its statement.
     */
    public final RoomDatabase database;

    /**
     * Shared by insertBudget, insertOrReplaceBudget and insertOrReplaceBudgets. Its REPLACE
     * conflict rule deletes a stored row that clashes on a key of the table and writes the new
     * one, instead of failing.
     */
    public final EntityInsertionAdapter<AccountingBudget> insertAdapter;

    /**
     * Deletes by id. A null id binds NULL, and `id = NULL` is never true in SQL, so such an entity
     * deletes nothing.
     */
    public final EntityDeletionOrUpdateAdapter<AccountingBudget> deleteAdapter;

    /**
     * Rewrites all eleven columns of the row whose id matches the entity's id. The id is bound
     * twice: once as the new value and once in the WHERE clause.
     */
    public final EntityDeletionOrUpdateAdapter<AccountingBudget> updateAdapter;

    /**
     * Soft-deletes a single budget, found by user, book and budgetId.
     */
    public final SharedSQLiteStatement softDeleteByBudgetStatement;

    /**
     * Soft-deletes every budget row of a book, including the total row.
     */
    public final SharedSQLiteStatement softDeleteByBookStatement;

    /**
     * Soft-deletes only the category rows (isTotal = 0) of a book and leaves the total row live.
     */
    public final SharedSQLiteStatement softDeleteNonTotalStatement;

    /**
     * The helpers are built once here so that later calls reuse their statements instead of
     * preparing the SQL again on each call.
     */
    public BudgetDaoImpl(@NonNull final RoomDatabase __db) {
        this.database = __db;
        this.insertAdapter = new EntityInsertionAdapter<AccountingBudget>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // The column order here sets placeholder indexes 1 to 11, and bind() below follows
                // them. Adding or moving a column means changing both the SQL and bind().
                return "INSERT OR REPLACE INTO `AccountingBudget` (`amount`,`budgetId`,`cid`,`bookId`,`uid`,`isTotal`,`createTime`,`updateTime`,`isDel`,`sv`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Nullable strings and boxed Longs bind NULL when absent. amount, isTotal and isDel
            // are primitives and always bind a value. For example, an entity with amount 500.0,
            // isTotal 0 and a null id binds 500.0 at 1, 0 at 6 and NULL at 11.
            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                    @NonNull final AccountingBudget entity) {
                statement.bindDouble(1, entity.getAmount());
                if (entity.getBudgetId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getBudgetId());
                }
                if (entity.getCid() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getCid());
                }
                if (entity.getBookId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getBookId());
                }
                if (entity.getUid() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getUid());
                }
                statement.bindLong(6, entity.isTotal());
                if (entity.getCreateTime() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getCreateTime());
                }
                if (entity.getUpdateTime() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getUpdateTime());
                }
                statement.bindLong(9, entity.isDel());
                if (entity.getSv() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, entity.getSv());
                }
                if (entity.getId() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindLong(11, entity.getId());
                }
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<AccountingBudget>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                return "DELETE FROM `AccountingBudget` WHERE `id` = ?";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                    @NonNull final AccountingBudget entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.getId());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<AccountingBudget>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // UPDATE OR ABORT makes a constraint violation throw. The surrounding transaction
                // in updateBudget then ends without being marked successful, so nothing is kept.
                return "UPDATE OR ABORT `AccountingBudget` SET `amount` = ?,`budgetId` = ?,`cid` = ?,`bookId` = ?,`uid` = ?,`isTotal` = ?,`createTime` = ?,`updateTime` = ?,`isDel` = ?,`sv` = ?,`id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                    @NonNull final AccountingBudget entity) {
                statement.bindDouble(1, entity.getAmount());
                if (entity.getBudgetId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getBudgetId());
                }
                if (entity.getCid() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getCid());
                }
                if (entity.getBookId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getBookId());
                }
                if (entity.getUid() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getUid());
                }
                statement.bindLong(6, entity.isTotal());
                if (entity.getCreateTime() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getCreateTime());
                }
                if (entity.getUpdateTime() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getUpdateTime());
                }
                statement.bindLong(9, entity.isDel());
                if (entity.getSv() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, entity.getSv());
                }
                if (entity.getId() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindLong(11, entity.getId());
                }
                // Placeholder 12 is the WHERE id. Binding the same value as placeholder 11 means
                // the row keeps its id.
                if (entity.getId() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, entity.getId());
                }
            }
        };
        this.softDeleteByBudgetStatement = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                final String _query = "update AccountingBudget set isDel = 1 where uid = ? and bookId = ? and budgetId = ?";
                return _query;
            }
        };
        this.softDeleteByBookStatement = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                final String _query = "update AccountingBudget set isDel = 1 where uid = ? and bookId = ?";
                return _query;
            }
        };
        this.softDeleteNonTotalStatement = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                final String _query = "update AccountingBudget set isDel = 1 where uid = ? and bookId = ? and isTotal = 0";
                return _query;
            }
        };
    }

    /**
     * Returns an empty list because every column maps directly to a String, double, int or Long
     * that is read and bound without a converter.
     */
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    // Inserts the row, replacing any stored row that conflicts on a key.
    @Override
    public void insertBudget(final AccountingBudget data) {
        // Runs through the insert adapter inside a transaction.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(data);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Sets isDel = 1 rather than removing the row. Readers that filter on isDel <> 1 stop seeing
     * it, but the row stays stored.
     */
    @Override
    public void softDeleteBudget(final String uid, final String bookId, final String budgetId) {
        this.database.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released in the outer finally, so
        // it goes back to the shared helper even if execution or the commit throws.
        final SupportSQLiteStatement _stmt = this.softDeleteByBudgetStatement.acquire();
        int _argIndex = 1;
        // A null argument binds NULL. Because `uid = NULL` is never true, a null uid, bookId or
        // budgetId marks no rows. The same holds for every query in this file.
        if (uid == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, uid);
        }
        _argIndex = 2;
        if (bookId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, bookId);
        }
        _argIndex = 3;
        if (budgetId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, budgetId);
        }
        try {
            // setTransactionSuccessful runs only if executeUpdateDelete returns. If it throws,
            // endTransaction ends the transaction without committing, and the change is rolled
            // back.
            this.database.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            this.softDeleteByBudgetStatement.release(_stmt);
        }
    }

    /**
     * Returns the amount of the first live category row that matches user, book and category id.
     * The query has no ORDER BY, so if several rows match, which one comes first is not fixed.
     * With no match the result is 0.0, so a missing budget looks the same as a zero budget to
     * callers.
     */
    @Override
    public double getBudgetAmountByCategory(final String userId, final String bookId,
            final String categoryId) {
        final String _sql = "select amount as budgetAmount from AccountingBudget where uid =? and bookId =? and cid =? and isTotal = 0 and isDel <> 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 2;
        if (bookId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookId);
        }
        _argIndex = 3;
        if (categoryId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, categoryId);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final double _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getDouble(0);
            } else {
                _result = 0.0;
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released in finally, so a read error leaks
            // neither. _statement must not be used after release.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Follows the same steps as insertBudget through the same REPLACE adapter, so the two methods
     * behave the same way.
     */
    @Override
    public void insertOrReplaceBudget(final AccountingBudget data) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(data);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Sums amount over the book's live category rows. For example, live rows of 200.0 and 300.0
     * plus a deleted 100.0 give 500.0. An aggregate without GROUP BY always returns one row, so
     * the 0.0 branch is not reached. With no matching rows, the value read is the SQL NULL that
     * sum returns.
     */
    @Override
    public double sumCategoryBudgets(final String uid, final String bookid) {
        final String _sql = "select sum(amount) as budgetAmount from AccountingBudget where uid =? and bookId =? and isTotal = 0 and isDel <> 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (uid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uid);
        }
        _argIndex = 2;
        if (bookid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookid);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final double _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getDouble(0);
            } else {
                _result = 0.0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Maps every live category row of the book to a new entity, in whatever order SQLite returns
     * them, since there is no ORDER BY. No matching rows gives an empty list, never null.
     */
    @Override
    public List<AccountingBudget> listCategoryBudgets(final String userId, final String bookId) {
        final String _sql = "select * from AccountingBudget where uid = ? and bookId = ? and isTotal = 0 and isDel <> 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 2;
        if (bookId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookId);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Column indexes are looked up by name once, before the loop. getColumnIndexOrThrow
            // throws if a name is missing, so the select * must keep returning all eleven entity
            // columns.
            final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
            final int _cursorIndexOfBudgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "budgetId");
            final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfIsTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "isTotal");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final int _cursorIndexOfIsDel = CursorUtil.getColumnIndexOrThrow(_cursor, "isDel");
            final int _cursorIndexOfSv = CursorUtil.getColumnIndexOrThrow(_cursor, "sv");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            // Sizing the list with getCount only sets its starting capacity; one item is still
            // added per row.
            final List<AccountingBudget> _result = new ArrayList<AccountingBudget>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final AccountingBudget _item;
                final double _tmpAmount;
                // Columns backing primitive fields are read directly. The other columns check
                // isNull first, so a NULL becomes null in the entity.
                _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
                final String _tmpBudgetId;
                if (_cursor.isNull(_cursorIndexOfBudgetId)) {
                    _tmpBudgetId = null;
                } else {
                    _tmpBudgetId = _cursor.getString(_cursorIndexOfBudgetId);
                }
                final String _tmpCid;
                if (_cursor.isNull(_cursorIndexOfCid)) {
                    _tmpCid = null;
                } else {
                    _tmpCid = _cursor.getString(_cursorIndexOfCid);
                }
                final String _tmpBookId;
                if (_cursor.isNull(_cursorIndexOfBookId)) {
                    _tmpBookId = null;
                } else {
                    _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                }
                final String _tmpUid;
                if (_cursor.isNull(_cursorIndexOfUid)) {
                    _tmpUid = null;
                } else {
                    _tmpUid = _cursor.getString(_cursorIndexOfUid);
                }
                final int _tmpIsTotal;
                _tmpIsTotal = _cursor.getInt(_cursorIndexOfIsTotal);
                final String _tmpCreateTime;
                if (_cursor.isNull(_cursorIndexOfCreateTime)) {
                    _tmpCreateTime = null;
                } else {
                    _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
                }
                final String _tmpUpdateTime;
                if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
                    _tmpUpdateTime = null;
                } else {
                    _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
                }
                final int _tmpIsDel;
                _tmpIsDel = _cursor.getInt(_cursorIndexOfIsDel);
                final Long _tmpSv;
                if (_cursor.isNull(_cursorIndexOfSv)) {
                    _tmpSv = null;
                } else {
                    _tmpSv = _cursor.getLong(_cursorIndexOfSv);
                }
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                // Arguments follow the same order as the insert SQL's columns: amount, budgetId,
                // cid, bookId, uid, isTotal, createTime, updateTime, isDel, sv, id.
                _item = new AccountingBudget(_tmpAmount,_tmpBudgetId,_tmpCid,_tmpBookId,_tmpUid,_tmpIsTotal,_tmpCreateTime,_tmpUpdateTime,_tmpIsDel,_tmpSv,_tmpId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Updates the stored row that has the same id.
    @Override
    public void updateBudget(final AccountingBudget data) {
        // Runs through the update adapter, which changes the row whose id equals data's id. A null
        // id changes nothing.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.updateAdapter.handle(data);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns the first live total row of the book, or null when there is none, so callers must
     * handle null. Only the first row is mapped, and any further matching rows are ignored.
     */
    @Override
    public AccountingBudget getTotalBudget(final String uid, final String bookId) {
        final String _sql = "select * from AccountingBudget where uid = ? and bookId = ? and isTotal = 1 and isDel <> 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (uid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uid);
        }
        _argIndex = 2;
        if (bookId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookId);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
            final int _cursorIndexOfBudgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "budgetId");
            final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfIsTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "isTotal");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final int _cursorIndexOfIsDel = CursorUtil.getColumnIndexOrThrow(_cursor, "isDel");
            final int _cursorIndexOfSv = CursorUtil.getColumnIndexOrThrow(_cursor, "sv");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final AccountingBudget _result;
            if (_cursor.moveToFirst()) {
                final double _tmpAmount;
                _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
                final String _tmpBudgetId;
                if (_cursor.isNull(_cursorIndexOfBudgetId)) {
                    _tmpBudgetId = null;
                } else {
                    _tmpBudgetId = _cursor.getString(_cursorIndexOfBudgetId);
                }
                final String _tmpCid;
                if (_cursor.isNull(_cursorIndexOfCid)) {
                    _tmpCid = null;
                } else {
                    _tmpCid = _cursor.getString(_cursorIndexOfCid);
                }
                final String _tmpBookId;
                if (_cursor.isNull(_cursorIndexOfBookId)) {
                    _tmpBookId = null;
                } else {
                    _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                }
                final String _tmpUid;
                if (_cursor.isNull(_cursorIndexOfUid)) {
                    _tmpUid = null;
                } else {
                    _tmpUid = _cursor.getString(_cursorIndexOfUid);
                }
                final int _tmpIsTotal;
                _tmpIsTotal = _cursor.getInt(_cursorIndexOfIsTotal);
                final String _tmpCreateTime;
                if (_cursor.isNull(_cursorIndexOfCreateTime)) {
                    _tmpCreateTime = null;
                } else {
                    _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
                }
                final String _tmpUpdateTime;
                if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
                    _tmpUpdateTime = null;
                } else {
                    _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
                }
                final int _tmpIsDel;
                _tmpIsDel = _cursor.getInt(_cursorIndexOfIsDel);
                final Long _tmpSv;
                if (_cursor.isNull(_cursorIndexOfSv)) {
                    _tmpSv = null;
                } else {
                    _tmpSv = _cursor.getLong(_cursorIndexOfSv);
                }
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _result = new AccountingBudget(_tmpAmount,_tmpBudgetId,_tmpCid,_tmpBookId,_tmpUid,_tmpIsTotal,_tmpCreateTime,_tmpUpdateTime,_tmpIsDel,_tmpSv,_tmpId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Soft-deletes all category rows of the book in one statement and keeps the total. For
     * example, a book with a total and three category budgets then shows only the total to the
     * isDel <> 1 queries.
     */
    @Override
    public void softDeleteCategoryBudgets(final String uid, final String bookId) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.softDeleteNonTotalStatement.acquire();
        int _argIndex = 1;
        if (uid == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, uid);
        }
        _argIndex = 2;
        if (bookId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, bookId);
        }
        try {
            this.database.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            this.softDeleteNonTotalStatement.release(_stmt);
        }
    }

    /**
     * Returns sv from the first row of the user's book. No isDel, isTotal or ORDER BY filter
     * applies, so any of the book's rows, deleted ones included, may supply it. The result is 0
     * when the book has no rows.
     */
    @Override
    public long getBudgetSv(final String uid, final String bookId) {
        // SQLite matches column names without regard to case, so `bookid` refers to the bookId
        // column.
        final String _sql = "select sv from AccountingBudget where uid = ? and bookid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (uid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uid);
        }
        _argIndex = 2;
        if (bookId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookId);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final long _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            } else {
                _result = 0L;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The whole list is written in one transaction. If any insert throws, the transaction is not
     * marked successful and none of the rows are kept. An empty list commits with no change.
     */
    @Override
    public void insertOrReplaceBudgets(final List<AccountingBudget> data) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(data);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Soft-deletes every row of the book, total and category alike, unlike
     * softDeleteCategoryBudgets, which keeps the total row.
     */
    @Override
    public void softDeleteBudgets(final String uid, final String bookId) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.softDeleteByBookStatement.acquire();
        int _argIndex = 1;
        if (uid == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, uid);
        }
        _argIndex = 2;
        if (bookId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, bookId);
        }
        try {
            this.database.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            this.softDeleteByBookStatement.release(_stmt);
        }
    }

    /**
     * Follows the same steps as sumCategoryBudgets but over total rows. If a book has two live
     * total rows, their amounts add together here, while getTotalBudget returns only one of them.
     */
    @Override
    public double sumTotalBudgetAmount(final String uid, final String bookId) {
        final String _sql = "select sum(amount) as budgetAmount from AccountingBudget where uid = ? and bookId = ? and isTotal = 1 and isDel <> 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (uid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uid);
        }
        _argIndex = 2;
        if (bookId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookId);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final double _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getDouble(0);
            } else {
                _result = 0.0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
