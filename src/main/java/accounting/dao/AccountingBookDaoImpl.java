/*
 * Implements the AccountingBookDao contract on a Room database for the AccountingBook table, plus
 * one count query against AccountingDetail. Each read builds a RoomSQLiteQuery, binds its
 * parameters by position, runs it through DBUtil.query, maps cursor rows into AccountingBook
 * objects by column name, then closes the cursor and releases the query in a finally block. Writes
 * go through three helpers built once in the constructor: an insert adapter, an update adapter
 * keyed on id, and a shared soft-delete statement. Each write call runs in its own transaction.
 * Soft deletion only sets isDel to 1; findBook, listActiveBooks, listArchivedBooks and
 * getMaxOrderId then skip those rows, while queryPage still returns them.
 */
package accounting.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.valdavo.koiaccounting.data.room.entity.AccountingBook;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import androidx.annotation.NonNull;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

/**
 * Besides the database, the only shared state is the three write helpers created in the
 * constructor and reused on every call, so each public method is self-contained.
 */
public final class AccountingBookDaoImpl implements AccountingBookDao {
    /**
     * Every query and transaction in this class runs against this database, and the write helpers
     * below join its transactions.
     */
    public final RoomDatabase database;

    /**
     * Writes all fourteen columns with INSERT OR REPLACE, so an insert that hits a uniqueness
     * constraint replaces the existing row instead of failing.
     */
    public final EntityInsertionAdapter<AccountingBook> insertAdapter;

    /**
     * Writes all fourteen columns with UPDATE OR ABORT, locating the row by the entity's id; a
     * constraint violation aborts that statement.
     */
    public final EntityDeletionOrUpdateAdapter<AccountingBook> updateAdapter;

    /**
     * One statement object reused across softDeleteBook calls; each use must acquire it and
     * release it afterwards so the next caller can rebind it.
     */
    public final SharedSQLiteStatement softDeleteStatement;

    /**
     * Builds the three write helpers against the same database that the read methods query.
     */
    public AccountingBookDaoImpl(@NonNull final RoomDatabase roomDatabase) {
        database = roomDatabase;
        insertAdapter = new EntityInsertionAdapter<AccountingBook>(roomDatabase) {
            @Override
            @NonNull
            public String createQuery() {
                // The column order here fixes the parameter positions used by bind below, from
                // bookId at 1 to id at 14; adding or reordering a column means changing both
                // places together.
                return "INSERT OR REPLACE INTO `AccountingBook` (`bookId`,`bookName`,`cover`,`bookColor`,`bookRemark`,`uid`,`createTime`,`updateTime`,`isArchive`,`orderId`,`isDel`,`sv`,`dataFlag`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Text columns and the nullable Longs sv and id bind NULL when absent, so a book with
            // no cover and no sv gets NULL at positions 3 and 12. isArchive, orderId, isDel and
            // dataFlag are bound with bindLong and no null check.
            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                    @NonNull final AccountingBook entity) {
                if (entity.getBookId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getBookId());
                }
                if (entity.getBookName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getBookName());
                }
                if (entity.getCover() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getCover());
                }
                if (entity.getBookColor() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getBookColor());
                }
                if (entity.getBookRemark() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getBookRemark());
                }
                if (entity.getUid() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getUid());
                }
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
                statement.bindLong(9, entity.isArchive());
                statement.bindLong(10, entity.getOrderId());
                statement.bindLong(11, entity.isDel());
                if (entity.getSv() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, entity.getSv());
                }
                statement.bindLong(13, entity.getDataFlag());
                if (entity.getId() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindLong(14, entity.getId());
                }
            }
        };
        updateAdapter = new EntityDeletionOrUpdateAdapter<AccountingBook>(roomDatabase) {
            @Override
            @NonNull
            public String createQuery() {
                // Rewrites every column, id included, for the row whose id equals the 15th
                // parameter.
                return "UPDATE OR ABORT `AccountingBook` SET `bookId` = ?,`bookName` = ?,`cover` = ?,`bookColor` = ?,`bookRemark` = ?,`uid` = ?,`createTime` = ?,`updateTime` = ?,`isArchive` = ?,`orderId` = ?,`isDel` = ?,`sv` = ?,`dataFlag` = ?,`id` = ? WHERE `id` = ?";
            }

            // Positions 1 to 14 mirror the insert binding; position 15 carries the id again for
            // the WHERE clause.
            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                    @NonNull final AccountingBook entity) {
                if (entity.getBookId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getBookId());
                }
                if (entity.getBookName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getBookName());
                }
                if (entity.getCover() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getCover());
                }
                if (entity.getBookColor() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getBookColor());
                }
                if (entity.getBookRemark() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getBookRemark());
                }
                if (entity.getUid() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getUid());
                }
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
                statement.bindLong(9, entity.isArchive());
                statement.bindLong(10, entity.getOrderId());
                statement.bindLong(11, entity.isDel());
                if (entity.getSv() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, entity.getSv());
                }
                statement.bindLong(13, entity.getDataFlag());
                if (entity.getId() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindLong(14, entity.getId());
                }
                // This is the same id as position 14, so the SET never moves a row to a new id.
                // With a null id the clause reads id = NULL, which matches no row in SQL, so the
                // update changes nothing.
                if (entity.getId() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindLong(15, entity.getId());
                }
            }
        };
        softDeleteStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            @NonNull
            public String createQuery() {
                // Marks rows as deleted rather than removing them. Parameter 1 is uid and
                // parameter 2 is bookId, and softDeleteBook must bind them in that order.
                return "update AccountingBook set isDel = 1 where uid = ? and bookId = ?";
            }
        };
    }

    /**
     * Returns one page of a user's books whose dataFlag differs from excludeDateFlag. There is no
     * isDel filter, so soft-deleted books are included. With no order by, the split between pages
     * follows SQLite's row order. Example: pageSize 20 and offset 40 ask for rows 41 to 60 of that
     * result; an offset past the end gives an empty list.
     */
    @Override
    public List<AccountingBook> queryPage(final String uid, final int pageSize, final int offset,
            final int excludeDateFlag) {
        final String _sql = "select * from AccountingBook where uid =? and dataFlag <> ? limit ? offset ?";
        // Four placeholders, bound below in SQL order: uid, the excluded flag, the limit and the
        // offset.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        // A null uid binds NULL, and uid = NULL is never true in SQL, so the page comes back
        // empty.
        if (uid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uid);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, excludeDateFlag);
        _argIndex = 3;
        _statement.bindLong(_argIndex, pageSize);
        _argIndex = 4;
        _statement.bindLong(_argIndex, offset);
        // Room's check against running this blocking query inside a suspending transaction; it
        // runs before the cursor is opened.
        database.assertNotSuspendingTransaction();
        // No cancellation signal is passed, so the query cannot be cancelled once it starts.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Columns are looked up by name, so select * keeps working if the table's column order
            // changes; a missing column throws here before any row is read.
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "bookName");
            final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
            final int _cursorIndexOfBookColor = CursorUtil.getColumnIndexOrThrow(_cursor, "bookColor");
            final int _cursorIndexOfBookRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "bookRemark");
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final int _cursorIndexOfIsArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchive");
            final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
            final int _cursorIndexOfIsDel = CursorUtil.getColumnIndexOrThrow(_cursor, "isDel");
            final int _cursorIndexOfSv = CursorUtil.getColumnIndexOrThrow(_cursor, "sv");
            final int _cursorIndexOfDataFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "dataFlag");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            // The list is pre-sized from the cursor's row count, and each loop pass appends one
            // book in cursor order.
            final List<AccountingBook> _result = new ArrayList<AccountingBook>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final AccountingBook _item;
                final String _tmpBookId;
                // Text columns and the Long columns sv and id are tested with isNull first, so SQL
                // NULL stays a Java null.
                if (_cursor.isNull(_cursorIndexOfBookId)) {
                    _tmpBookId = null;
                } else {
                    _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                }
                final String _tmpBookName;
                if (_cursor.isNull(_cursorIndexOfBookName)) {
                    _tmpBookName = null;
                } else {
                    _tmpBookName = _cursor.getString(_cursorIndexOfBookName);
                }
                final String _tmpCover;
                if (_cursor.isNull(_cursorIndexOfCover)) {
                    _tmpCover = null;
                } else {
                    _tmpCover = _cursor.getString(_cursorIndexOfCover);
                }
                final String _tmpBookColor;
                if (_cursor.isNull(_cursorIndexOfBookColor)) {
                    _tmpBookColor = null;
                } else {
                    _tmpBookColor = _cursor.getString(_cursorIndexOfBookColor);
                }
                final String _tmpBookRemark;
                if (_cursor.isNull(_cursorIndexOfBookRemark)) {
                    _tmpBookRemark = null;
                } else {
                    _tmpBookRemark = _cursor.getString(_cursorIndexOfBookRemark);
                }
                final String _tmpUid;
                if (_cursor.isNull(_cursorIndexOfUid)) {
                    _tmpUid = null;
                } else {
                    _tmpUid = _cursor.getString(_cursorIndexOfUid);
                }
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
                // isArchive, orderId, isDel and dataFlag are read with getInt and no null check,
                // matching the int arguments passed to the AccountingBook constructor.
                final int _tmpIsArchive;
                _tmpIsArchive = _cursor.getInt(_cursorIndexOfIsArchive);
                final int _tmpOrderId;
                _tmpOrderId = _cursor.getInt(_cursorIndexOfOrderId);
                final int _tmpIsDel;
                _tmpIsDel = _cursor.getInt(_cursorIndexOfIsDel);
                final Long _tmpSv;
                if (_cursor.isNull(_cursorIndexOfSv)) {
                    _tmpSv = null;
                } else {
                    _tmpSv = _cursor.getLong(_cursorIndexOfSv);
                }
                final int _tmpDataFlag;
                _tmpDataFlag = _cursor.getInt(_cursorIndexOfDataFlag);
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                // Arguments follow the insert column order. Swapping two String arguments would
                // still compile but would silently exchange those fields.
                _item = new AccountingBook(_tmpBookId,_tmpBookName,_tmpCover,_tmpBookColor,_tmpBookRemark,_tmpUid,_tmpCreateTime,_tmpUpdateTime,_tmpIsArchive,_tmpOrderId,_tmpIsDel,_tmpSv,_tmpDataFlag,_tmpId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query released even if mapping throws. release returns
            // the RoomSQLiteQuery to Room's shared pool, so it must not be touched afterwards.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Updates each entity by id inside one transaction, so a failure part-way rolls back the whole
     * batch. Entities whose id matches no row are skipped without error, and the count of changed
     * rows is discarded.
     */
    @Override
    public void updateAll(final List<AccountingBook> entities) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            updateAdapter.handleMultiple(entities);
            // Marking success before endTransaction is what commits. If handleMultiple throws,
            // this line is skipped and endTransaction rolls the batch back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Inserts every entity in one transaction. Unlike updateAll, a row that clashes on a unique
     * key is replaced rather than aborting the batch.
     */
    @Override
    public void insertAll(final List<AccountingBook> entities) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapter.insert(entities);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Looks up one book by user and book id, ignoring rows with isDel = 1. Returns null when
     * nothing matches; if several rows match, only the first row the cursor yields is mapped.
     */
    @Override
    public AccountingBook findBook(final String uid, final String bookId) {
        final String _sql = "select * from AccountingBook where uid = ? and bookId = ? and isDel <> 1";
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
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "bookName");
            final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
            final int _cursorIndexOfBookColor = CursorUtil.getColumnIndexOrThrow(_cursor, "bookColor");
            final int _cursorIndexOfBookRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "bookRemark");
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final int _cursorIndexOfIsArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchive");
            final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
            final int _cursorIndexOfIsDel = CursorUtil.getColumnIndexOrThrow(_cursor, "isDel");
            final int _cursorIndexOfSv = CursorUtil.getColumnIndexOrThrow(_cursor, "sv");
            final int _cursorIndexOfDataFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "dataFlag");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final AccountingBook _result;
            // moveToFirst returns false on an empty result, which leads to the null branch below.
            if (_cursor.moveToFirst()) {
                final String _tmpBookId;
                if (_cursor.isNull(_cursorIndexOfBookId)) {
                    _tmpBookId = null;
                } else {
                    _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                }
                final String _tmpBookName;
                if (_cursor.isNull(_cursorIndexOfBookName)) {
                    _tmpBookName = null;
                } else {
                    _tmpBookName = _cursor.getString(_cursorIndexOfBookName);
                }
                final String _tmpCover;
                if (_cursor.isNull(_cursorIndexOfCover)) {
                    _tmpCover = null;
                } else {
                    _tmpCover = _cursor.getString(_cursorIndexOfCover);
                }
                final String _tmpBookColor;
                if (_cursor.isNull(_cursorIndexOfBookColor)) {
                    _tmpBookColor = null;
                } else {
                    _tmpBookColor = _cursor.getString(_cursorIndexOfBookColor);
                }
                final String _tmpBookRemark;
                if (_cursor.isNull(_cursorIndexOfBookRemark)) {
                    _tmpBookRemark = null;
                } else {
                    _tmpBookRemark = _cursor.getString(_cursorIndexOfBookRemark);
                }
                final String _tmpUid;
                if (_cursor.isNull(_cursorIndexOfUid)) {
                    _tmpUid = null;
                } else {
                    _tmpUid = _cursor.getString(_cursorIndexOfUid);
                }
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
                final int _tmpIsArchive;
                _tmpIsArchive = _cursor.getInt(_cursorIndexOfIsArchive);
                final int _tmpOrderId;
                _tmpOrderId = _cursor.getInt(_cursorIndexOfOrderId);
                final int _tmpIsDel;
                _tmpIsDel = _cursor.getInt(_cursorIndexOfIsDel);
                final Long _tmpSv;
                if (_cursor.isNull(_cursorIndexOfSv)) {
                    _tmpSv = null;
                } else {
                    _tmpSv = _cursor.getLong(_cursorIndexOfSv);
                }
                final int _tmpDataFlag;
                _tmpDataFlag = _cursor.getInt(_cursorIndexOfDataFlag);
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _result = new AccountingBook(_tmpBookId,_tmpBookName,_tmpCover,_tmpBookColor,_tmpBookRemark,_tmpUid,_tmpCreateTime,_tmpUpdateTime,_tmpIsArchive,_tmpOrderId,_tmpIsDel,_tmpSv,_tmpDataFlag,_tmpId);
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
     * Returns a user's books that are neither soft-deleted nor archived, sorted by orderId
     * ascending so the smallest orderId comes first.
     */
    @Override
    public List<AccountingBook> listActiveBooks(final String uid) {
        final String _sql = "select * from AccountingBook where uid = ? and isDel <> 1 and isArchive = 0 order by orderId ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (uid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uid);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "bookName");
            final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
            final int _cursorIndexOfBookColor = CursorUtil.getColumnIndexOrThrow(_cursor, "bookColor");
            final int _cursorIndexOfBookRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "bookRemark");
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final int _cursorIndexOfIsArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchive");
            final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
            final int _cursorIndexOfIsDel = CursorUtil.getColumnIndexOrThrow(_cursor, "isDel");
            final int _cursorIndexOfSv = CursorUtil.getColumnIndexOrThrow(_cursor, "sv");
            final int _cursorIndexOfDataFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "dataFlag");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final List<AccountingBook> _result = new ArrayList<AccountingBook>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final AccountingBook _item;
                final String _tmpBookId;
                if (_cursor.isNull(_cursorIndexOfBookId)) {
                    _tmpBookId = null;
                } else {
                    _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                }
                final String _tmpBookName;
                if (_cursor.isNull(_cursorIndexOfBookName)) {
                    _tmpBookName = null;
                } else {
                    _tmpBookName = _cursor.getString(_cursorIndexOfBookName);
                }
                final String _tmpCover;
                if (_cursor.isNull(_cursorIndexOfCover)) {
                    _tmpCover = null;
                } else {
                    _tmpCover = _cursor.getString(_cursorIndexOfCover);
                }
                final String _tmpBookColor;
                if (_cursor.isNull(_cursorIndexOfBookColor)) {
                    _tmpBookColor = null;
                } else {
                    _tmpBookColor = _cursor.getString(_cursorIndexOfBookColor);
                }
                final String _tmpBookRemark;
                if (_cursor.isNull(_cursorIndexOfBookRemark)) {
                    _tmpBookRemark = null;
                } else {
                    _tmpBookRemark = _cursor.getString(_cursorIndexOfBookRemark);
                }
                final String _tmpUid;
                if (_cursor.isNull(_cursorIndexOfUid)) {
                    _tmpUid = null;
                } else {
                    _tmpUid = _cursor.getString(_cursorIndexOfUid);
                }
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
                final int _tmpIsArchive;
                _tmpIsArchive = _cursor.getInt(_cursorIndexOfIsArchive);
                final int _tmpOrderId;
                _tmpOrderId = _cursor.getInt(_cursorIndexOfOrderId);
                final int _tmpIsDel;
                _tmpIsDel = _cursor.getInt(_cursorIndexOfIsDel);
                final Long _tmpSv;
                if (_cursor.isNull(_cursorIndexOfSv)) {
                    _tmpSv = null;
                } else {
                    _tmpSv = _cursor.getLong(_cursorIndexOfSv);
                }
                final int _tmpDataFlag;
                _tmpDataFlag = _cursor.getInt(_cursorIndexOfDataFlag);
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item = new AccountingBook(_tmpBookId,_tmpBookName,_tmpCover,_tmpBookColor,_tmpBookRemark,_tmpUid,_tmpCreateTime,_tmpUpdateTime,_tmpIsArchive,_tmpOrderId,_tmpIsDel,_tmpSv,_tmpDataFlag,_tmpId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Single-entity form of insertAll, with the same replace-on-conflict rule and its own
     * transaction.
     */
    @Override
    public void insertBook(final AccountingBook book) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapter.insert(book);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Counts AccountingDetail rows per book for one user, limited to the given book ids. A book
     * with no detail rows forms no group and is absent from the map rather than mapped to zero. A
     * null bookIds list throws at size() before any query runs.
     */
    @Override
    public Map<String, Long> countDetailsByBook(final String uid, final List<String> bookIds) {
        // The IN list gets one placeholder per id, so the SQL text depends on the list size.
        // Example: ids a, b, c produce bookId in(?,?,?) group by bookId, with uid at position 1
        // and a, b, c at positions 2 to 4.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("select bookId, count(recordId) as count from AccountingDetail where uid = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" and bookId in(");
        final int _inputSize = bookIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") group by bookId");
        final String _sql = _stringBuilder.toString();
        // One slot for uid plus one per id; this must equal the placeholder count or the bindings
        // fall out of step.
        final int _argCount = 1 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (uid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uid);
        }
        _argIndex = 2;
        // Binds ids in list order starting after uid, advancing the index once per element, nulls
        // included.
        for (String _item : bookIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
            // LinkedHashMap keeps the keys in the order the grouped rows arrive.
            final Map<String, Long> _result = new LinkedHashMap<String, Long>();
            while (_cursor.moveToNext()) {
                final String _tmpKey;
                if (_cursor.isNull(_cursorIndexOfBookId)) {
                    _tmpKey = null;
                } else {
                    _tmpKey = _cursor.getString(_cursorIndexOfBookId);
                }
                // A NULL count is stored as a null value directly, overwriting any earlier entry
                // for that key.
                if(_cursor.isNull(_cursorIndexOfCount)) {
                    _result.put(_tmpKey, null);
                } else {
                    Long _value = null;
                    if (!_cursor.isNull(_cursorIndexOfCount)) {
                        _value = _cursor.getLong(_cursorIndexOfCount);
                    }
                    // Keeps the first count seen for a key; group by already yields one row per
                    // distinct bookId.
                    if(!_result.containsKey(_tmpKey)) {
                        _result.put(_tmpKey, _value);
                    }
                }
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns a user's archived books that are not soft-deleted. Unlike listActiveBooks, the SQL
     * has no order by, so rows come back in SQLite's row order.
     */
    @Override
    public List<AccountingBook> listArchivedBooks(final String uid) {
        final String _sql = "select * from AccountingBook where uid = ? and isDel <> 1 and isArchive = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (uid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uid);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "bookName");
            final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
            final int _cursorIndexOfBookColor = CursorUtil.getColumnIndexOrThrow(_cursor, "bookColor");
            final int _cursorIndexOfBookRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "bookRemark");
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final int _cursorIndexOfIsArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchive");
            final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
            final int _cursorIndexOfIsDel = CursorUtil.getColumnIndexOrThrow(_cursor, "isDel");
            final int _cursorIndexOfSv = CursorUtil.getColumnIndexOrThrow(_cursor, "sv");
            final int _cursorIndexOfDataFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "dataFlag");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final List<AccountingBook> _result = new ArrayList<AccountingBook>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final AccountingBook _item;
                final String _tmpBookId;
                if (_cursor.isNull(_cursorIndexOfBookId)) {
                    _tmpBookId = null;
                } else {
                    _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                }
                final String _tmpBookName;
                if (_cursor.isNull(_cursorIndexOfBookName)) {
                    _tmpBookName = null;
                } else {
                    _tmpBookName = _cursor.getString(_cursorIndexOfBookName);
                }
                final String _tmpCover;
                if (_cursor.isNull(_cursorIndexOfCover)) {
                    _tmpCover = null;
                } else {
                    _tmpCover = _cursor.getString(_cursorIndexOfCover);
                }
                final String _tmpBookColor;
                if (_cursor.isNull(_cursorIndexOfBookColor)) {
                    _tmpBookColor = null;
                } else {
                    _tmpBookColor = _cursor.getString(_cursorIndexOfBookColor);
                }
                final String _tmpBookRemark;
                if (_cursor.isNull(_cursorIndexOfBookRemark)) {
                    _tmpBookRemark = null;
                } else {
                    _tmpBookRemark = _cursor.getString(_cursorIndexOfBookRemark);
                }
                final String _tmpUid;
                if (_cursor.isNull(_cursorIndexOfUid)) {
                    _tmpUid = null;
                } else {
                    _tmpUid = _cursor.getString(_cursorIndexOfUid);
                }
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
                final int _tmpIsArchive;
                _tmpIsArchive = _cursor.getInt(_cursorIndexOfIsArchive);
                final int _tmpOrderId;
                _tmpOrderId = _cursor.getInt(_cursorIndexOfOrderId);
                final int _tmpIsDel;
                _tmpIsDel = _cursor.getInt(_cursorIndexOfIsDel);
                final Long _tmpSv;
                if (_cursor.isNull(_cursorIndexOfSv)) {
                    _tmpSv = null;
                } else {
                    _tmpSv = _cursor.getLong(_cursorIndexOfSv);
                }
                final int _tmpDataFlag;
                _tmpDataFlag = _cursor.getInt(_cursorIndexOfDataFlag);
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item = new AccountingBook(_tmpBookId,_tmpBookName,_tmpCover,_tmpBookColor,_tmpBookRemark,_tmpUid,_tmpCreateTime,_tmpUpdateTime,_tmpIsArchive,_tmpOrderId,_tmpIsDel,_tmpSv,_tmpDataFlag,_tmpId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Sets isDel to 1 for the matching user and book, after which findBook, listActiveBooks,
     * listArchivedBooks and getMaxOrderId no longer see the book; queryPage still returns it. A
     * call that matches no row changes nothing and reports nothing.
     */
    @Override
    public void softDeleteBook(final String bookId, final String uid) {
        database.assertNotSuspendingTransaction();
        // Takes the shared statement; the outer finally hands it back after the transaction,
        // whether the update succeeds or throws.
        final SupportSQLiteStatement _stmt = softDeleteStatement.acquire();
        int _argIndex = 1;
        // uid is bound first even though the method receives bookId first, because the SQL
        // compares uid at position 1 and bookId at position 2.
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
            database.beginTransaction();
            try {
                // Returns the number of rows changed, which this method ignores.
                _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            softDeleteStatement.release(_stmt);
        }
    }

    /**
     * Returns the largest orderId among a user's books that are not soft-deleted, archived ones
     * included, or 0 when there are none. Example: books with orderId 1, 3 and 7 give 7; a user
     * whose books are all soft-deleted gets 0.
     */
    @Override
    public int getMaxOrderId(final String uid) {
        final String _sql = "select orderId from AccountingBook where uid=? and isDel <> 1 order by orderId desc limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (uid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uid);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                // Column 0 is orderId, the only selected column; the descending sort with limit 1
                // puts the largest value in this first row.
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Single-entity update by id in its own transaction. With a null or unknown id no row changes
     * and no error is raised.
     */
    @Override
    public void updateBook(final AccountingBook data) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            updateAdapter.handle(data);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * No type converters are needed, because every AccountingBook column is bound and read
     * directly as text or an integer.
     */
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
