/*
 * Stores, soft-deletes and queries tags and tag-to-record map rows through one RoomDatabase held
 * in __db. The constructor builds one statement adapter per write shape plus a reusable update
 * statement. Each write method runs inside a begin/success/end transaction, so a failure rolls the
 * whole call back. Reads bind their arguments into a pooled RoomSQLiteQuery, walk the cursor to
 * build AccountingTag, AccountingTagMapDetail or RecommendTagRow values, then close the cursor and
 * release the query in a finally block. Map rows are removed by setting isDel = 1 and dataFlag =
 * 2, and most reads skip rows whose isDel is 1, so a mark hides a row from them without deleting
 * it.
 */
package accounting.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;

import com.valdavo.koiaccounting.data.room.entity.AccountingTag;
import com.valdavo.koiaccounting.data.room.entity.AccountingTagMapDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

import androidx.annotation.NonNull;

import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import result.RecommendTagRow;

/**
 * Implements AccountingTagDao over the single database passed to the constructor. Every field is
 * final and assigned there, so no method replaces an adapter or statement after construction.
 */
public final class AccountingTagDaoImpl implements AccountingTagDao {
  /**
   * Database that owns every transaction, statement and cursor used here; each adapter below was
   * created against this same instance.
   */
  public final RoomDatabase __db;

  /**
   * Writes tags with INSERT OR REPLACE, so a row that clashes on a unique constraint is deleted
   * and the new one is stored; used by insertTags and insertAll.
   */
  public final EntityInsertionAdapter<AccountingTag> __insertionAdapterOfAccountingTag;

  /**
   * Writes map rows with INSERT OR REPLACE; used only by insertTagMaps.
   */
  public final EntityInsertionAdapter<AccountingTagMapDetail> __insertionAdapterOfAccountingTagMapDetail;

  /**
   * Writes a single tag with INSERT OR ABORT, so a constraint clash throws instead of replacing;
   * used only by insertTag.
   */
  public final EntityInsertionAdapter<AccountingTag> __insertionAdapterOfAccountingTag_1;

  /**
   * Deletes a tag row matched by id alone; used by delete.
   */
  public final EntityDeletionOrUpdateAdapter<AccountingTag> __deletionAdapterOfAccountingTag;

  /**
   * Rewrites all nine tag columns of the row whose id matches; used by updateTag and updateAll.
   */
  public final EntityDeletionOrUpdateAdapter<AccountingTag> __updateAdapterOfAccountingTag;

  /**
   * One compiled UPDATE reused across calls to markTagMapsDeletedByRecord. Each acquire must be
   * followed by a release so the next caller can take the statement.
   */
  public final SharedSQLiteStatement __preparedStmtOfMarkMapDetailDeleted;

  /**
   * Builds every adapter and the shared statement against __db. None of them run SQL here; they
   * only supply query text and bind logic for later calls.
   */
  public AccountingTagDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAccountingTag = new EntityInsertionAdapter<AccountingTag>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // This column order fixes the bind positions below: tagId is 1 through id at 9. Moving a
        // column in this string without moving its bind call would store values in the wrong
        // columns.
        return "INSERT OR REPLACE INTO `AccountingTag` (`tagId`,`name`,`uid`,`createTime`,`updateTime`,`isDel`,`sv`,`dataFlag`,`id`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      // Copies one tag into the statement. Nullable object fields bind NULL when absent, while
      // isDel and dataFlag have no null check and are bound as longs on every call.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AccountingTag entity) {
        if (entity.getTagId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getTagId());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        if (entity.getUid() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getUid());
        }
        if (entity.getCreateTime() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getCreateTime());
        }
        if (entity.getUpdateTime() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getUpdateTime());
        }
        statement.bindLong(6, entity.isDel());
        if (entity.getSv() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getSv());
        }
        statement.bindLong(8, entity.getDataFlag());
        if (entity.getId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.getId());
        }
      }
    };
    this.__insertionAdapterOfAccountingTagMapDetail = new EntityInsertionAdapter<AccountingTagMapDetail>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Same nine-slot layout as the tag insert, with uid, recordId and tid in the first three
        // slots; the bind method below follows this order.
        return "INSERT OR REPLACE INTO `AccountingTagMapDetail` (`uid`,`recordId`,`tid`,`createTime`,`updateTime`,`isDel`,`sv`,`dataFlag`,`id`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AccountingTagMapDetail entity) {
        if (entity.getUid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getUid());
        }
        if (entity.getRecordId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getRecordId());
        }
        if (entity.getTid() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getTid());
        }
        if (entity.getCreateTime() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getCreateTime());
        }
        if (entity.getUpdateTime() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getUpdateTime());
        }
        statement.bindLong(6, entity.isDel());
        if (entity.getSv() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getSv());
        }
        statement.bindLong(8, entity.getDataFlag());
        if (entity.getId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.getId());
        }
      }
    };
    this.__insertionAdapterOfAccountingTag_1 = new EntityInsertionAdapter<AccountingTag>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Same column list and bindings as the REPLACE adapter; only the conflict clause differs.
        // A duplicate key therefore makes insert throw, and the caller's transaction ends without
        // commit.
        return "INSERT OR ABORT INTO `AccountingTag` (`tagId`,`name`,`uid`,`createTime`,`updateTime`,`isDel`,`sv`,`dataFlag`,`id`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AccountingTag entity) {
        if (entity.getTagId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getTagId());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        if (entity.getUid() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getUid());
        }
        if (entity.getCreateTime() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getCreateTime());
        }
        if (entity.getUpdateTime() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getUpdateTime());
        }
        statement.bindLong(6, entity.isDel());
        if (entity.getSv() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getSv());
        }
        statement.bindLong(8, entity.getDataFlag());
        if (entity.getId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.getId());
        }
      }
    };
    this.__deletionAdapterOfAccountingTag = new EntityDeletionOrUpdateAdapter<AccountingTag>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Only the id reaches the statement, so the other fields of the passed tag are ignored. A
        // tag whose id is null binds NULL, and since `id = NULL` is never true in SQL, it deletes
        // nothing.
        return "DELETE FROM `AccountingTag` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AccountingTag entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
      }
    };
    this.__updateAdapterOfAccountingTag = new EntityDeletionOrUpdateAdapter<AccountingTag>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Ten placeholders: the nine SET values followed by the WHERE id. That is why the bind
        // method writes the id twice, at slots 9 and 10.
        return "UPDATE OR ABORT `AccountingTag` SET `tagId` = ?,`name` = ?,`uid` = ?,`createTime` = ?,`updateTime` = ?,`isDel` = ?,`sv` = ?,`dataFlag` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AccountingTag entity) {
        if (entity.getTagId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getTagId());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        if (entity.getUid() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getUid());
        }
        if (entity.getCreateTime() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getCreateTime());
        }
        if (entity.getUpdateTime() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getUpdateTime());
        }
        statement.bindLong(6, entity.isDel());
        if (entity.getSv() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getSv());
        }
        statement.bindLong(8, entity.getDataFlag());
        if (entity.getId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.getId());
        }
        // Slot 10 feeds the WHERE clause, and binding the same id as slot 9 leaves the row's id
        // unchanged. A null id matches no row, so the update changes nothing.
        if (entity.getId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getId());
        }
      }
    };
    this.__preparedStmtOfMarkMapDetailDeleted = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Soft-deletes every map row of one record for one user. Setting isDel = 1 hides the rows
        // from reads that filter isDel <> 1, dataFlag is set to 2, and the rows stay in the table.
        final String _query = "update AccountingTagMapDetail set isDel = 1, dataFlag = 2 where uid = ? and recordId = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts one tag through the ABORT adapter inside its own transaction. If the insert throws,
   * setTransactionSuccessful is skipped and endTransaction rolls back.
   */
  @Override
  public void insertTag(final AccountingTag tag) {
    // Fails fast if a suspending (coroutine) transaction is active, because this blocking call
    // opens its own transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAccountingTag_1.insert(tag);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts the whole list through the REPLACE adapter in one transaction: either every tag is
   * written or, on an exception, none are. An empty list commits with no rows written.
   */
  @Override
  public void insertTags(final ArrayList<AccountingTag> allTags) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAccountingTag.insert(allTags);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same batch pattern for map rows: one transaction around the REPLACE insert of each element in
   * tagMapList.
   */
  @Override
  public void insertTagMaps(final ArrayList<AccountingTagMapDetail> tagMapList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAccountingTagMapDetail.insert(tagMapList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Behaves like insertTags but accepts any List. Both share the REPLACE adapter, so a clashing
   * tag overwrites the stored row rather than failing.
   */
  @Override
  public void insertAll(final List<AccountingTag> tags) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAccountingTag.insert(tags);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes the tag row with the matching id inside a transaction. Map rows naming this tag's
   * tagId are not touched by this method.
   */
  @Override
  public void delete(final AccountingTag tag) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfAccountingTag.handle(tag);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates the row whose id equals tag.getId(). The UPDATE OR ABORT clause makes a constraint
   * clash throw, which ends the transaction without commit.
   */
  @Override
  public void updateTag(final AccountingTag tag) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfAccountingTag.handle(tag);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Applies the update adapter to each tag in list order inside one transaction, so a failure on
   * any element rolls back the earlier ones too.
   */
  @Override
  public void updateAll(final List<AccountingTag> tags) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfAccountingTag.handleMultiple(tags);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Borrows the shared statement, binds uid and recordId, and runs it in a transaction. The outer
   * finally returns the statement even if the update or the transaction throws.
   */
  @Override
  public void markTagMapsDeletedByRecord(final String uid, final String recordId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkMapDetailDeleted.acquire();
    // A null uid or recordId binds NULL, and since `uid = NULL` is never true, the update then
    // marks no rows.
    if (uid == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, uid);
    }
    if (recordId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, recordId);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfMarkMapDetailDeleted.release(_stmt);
    }
  }

  /**
   * Works like markTagMapsDeletedByRecord but only for the tags in tidList, so the SQL is built
   * per call with one placeholder per list element. Example: three tids yield `tid in(?,?,?)`,
   * with uid at 1, recordId at 2 and the tids at 3, 4 and 5.
   */
  @Override
  public void markTagMapsDeleted(final String uid, final String recordId, final List<String> tidList) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("update AccountingTagMapDetail set isDel = 1, dataFlag = 2 where uid = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" and recordId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" and tid in(");
    // tidList must not be null because size() is called on it here. An empty list appends no
    // placeholders.
    final int _inputSize = tidList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh on each call because the placeholder count varies with tidList, so the shared
    // prepared statement cannot serve this query.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    if (uid == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, uid);
    }
    if (recordId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, recordId);
    }
    // Tid arguments start after the two fixed parameters. Each element, including duplicates and
    // nulls, takes its own slot in list order.
    int _argIndex = 3;
    for (String _item : tidList) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Execution is wrapped in a transaction so the update either commits whole or rolls back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Pages through one user's tags, skipping any whose dataFlag equals excludeDateFlag. There is no
   * isDel filter, so soft-deleted tags are included. Example: pageSize 50 and offset 100 return at
   * most rows 101 to 150 of the matching set. No ORDER BY is given, so page boundaries follow the
   * order SQLite returns rows in, which is not guaranteed to be stable.
   */
  @Override
  public List<AccountingTag> getPushData(final String uid, final int excludeDateFlag,
      final int pageSize, final int offset) {
    final String _sql = "select * from AccountingTag where uid = ? and dataFlag <> ? limit ? offset ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    _argIndex = 2;
    // The ints are widened to long for binding. In SQLite a negative LIMIT means no upper bound,
    // so a negative pageSize returns every remaining row.
    _statement.bindLong(_argIndex, excludeDateFlag);
    _argIndex = 3;
    _statement.bindLong(_argIndex, pageSize);
    _argIndex = 4;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread. false means the cursor is not copied into memory, and
    // null means the query cannot be cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the row loop. A missing column throws
      // rather than reading the wrong slot.
      final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tagId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfIsDel = CursorUtil.getColumnIndexOrThrow(_cursor, "isDel");
      final int _cursorIndexOfSv = CursorUtil.getColumnIndexOrThrow(_cursor, "sv");
      final int _cursorIndexOfDataFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "dataFlag");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // getCount sizes the list up front to the number of rows in the cursor.
      final List<AccountingTag> _result = new ArrayList<AccountingTag>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AccountingTag _item;
        final String _tmpTagId;
        if (_cursor.isNull(_cursorIndexOfTagId)) {
          _tmpTagId = null;
        } else {
          _tmpTagId = _cursor.getString(_cursorIndexOfTagId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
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
        final int _tmpIsDel;
        // isDel and dataFlag are read with getInt and no null check, unlike the nullable String
        // and Long columns around them.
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
        // Arguments are passed in AccountingTag's constructor order; if either that constructor or
        // this call changes, keep the positions matched.
        _item = new AccountingTag(_tmpTagId,_tmpName,_tmpUid,_tmpCreateTime,_tmpUpdateTime,_tmpIsDel,_tmpSv,_tmpDataFlag,_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released whether mapping succeeds or throws, so
      // the RoomSQLiteQuery can be reused by a later call.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns one user's tags whose isDel is not 1, ordered by updateTime descending. Tags
   * soft-deleted through isDel are left out.
   */
  @Override
  public List<AccountingTag> getActiveTags(final String uid) {
    final String _sql = "select * from AccountingTag where uid =? and isDel <> 1 order by updateTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tagId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfIsDel = CursorUtil.getColumnIndexOrThrow(_cursor, "isDel");
      final int _cursorIndexOfSv = CursorUtil.getColumnIndexOrThrow(_cursor, "sv");
      final int _cursorIndexOfDataFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "dataFlag");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<AccountingTag> _result = new ArrayList<AccountingTag>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AccountingTag _item;
        final String _tmpTagId;
        if (_cursor.isNull(_cursorIndexOfTagId)) {
          _tmpTagId = null;
        } else {
          _tmpTagId = _cursor.getString(_cursorIndexOfTagId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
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
        _item = new AccountingTag(_tmpTagId,_tmpName,_tmpUid,_tmpCreateTime,_tmpUpdateTime,_tmpIsDel,_tmpSv,_tmpDataFlag,_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns a Flow that runs the getActiveTags query when collected and again each time a write
   * invalidates the AccountingTag table, emitting a fresh list each time. The uid is bound once
   * here, so the flow stays on that user; call this method again for another uid.
   */
  @Override
  public Flow<List<AccountingTag>> observeActiveTags(final String uid) {
    final String _sql = "select * from AccountingTag where uid =? and isDel <> 1 order by updateTime desc;";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    // false marks the query as non-transactional. The table-name array is what Room watches to
    // decide when to re-run the callable.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"AccountingTag"}, new Callable<List<AccountingTag>>() {
      @Override
      @NonNull
      public List<AccountingTag> call() throws Exception {
        // The callable is run by CoroutinesRoom for each emission, not by the caller of
        // observeActiveTags.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tagId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfIsDel = CursorUtil.getColumnIndexOrThrow(_cursor, "isDel");
          final int _cursorIndexOfSv = CursorUtil.getColumnIndexOrThrow(_cursor, "sv");
          final int _cursorIndexOfDataFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "dataFlag");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final List<AccountingTag> _result = new ArrayList<AccountingTag>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AccountingTag _item;
            final String _tmpTagId;
            if (_cursor.isNull(_cursorIndexOfTagId)) {
              _tmpTagId = null;
            } else {
              _tmpTagId = _cursor.getString(_cursorIndexOfTagId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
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
            _item = new AccountingTag(_tmpTagId,_tmpName,_tmpUid,_tmpCreateTime,_tmpUpdateTime,_tmpIsDel,_tmpSv,_tmpDataFlag,_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per run. The statement must survive because the callable
          // re-runs it on later invalidations.
          _cursor.close();
        }
      }

      // Releases the pooled query when the callable object is finalized, the point after which no
      // further re-run can use it.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Matches name with SQL LIKE against queryWord exactly as passed. No % wildcards are added, so
   * callers wanting a substring match must supply them, e.g. "%food%". SQLite's LIKE is
   * case-insensitive for ASCII letters by default. Soft-deleted tags are excluded, and the newest
   * updateTime comes first.
   */
  @Override
  public List<AccountingTag> searchTagsByName(final String uid, final String queryWord) {
    final String _sql = "select * from AccountingTag where uid =? and isDel <> 1 and name like ? order by updateTime desc;";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    _argIndex = 2;
    if (queryWord == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, queryWord);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tagId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfIsDel = CursorUtil.getColumnIndexOrThrow(_cursor, "isDel");
      final int _cursorIndexOfSv = CursorUtil.getColumnIndexOrThrow(_cursor, "sv");
      final int _cursorIndexOfDataFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "dataFlag");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<AccountingTag> _result = new ArrayList<AccountingTag>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AccountingTag _item;
        final String _tmpTagId;
        if (_cursor.isNull(_cursorIndexOfTagId)) {
          _tmpTagId = null;
        } else {
          _tmpTagId = _cursor.getString(_cursorIndexOfTagId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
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
        _item = new AccountingTag(_tmpTagId,_tmpName,_tmpUid,_tmpCreateTime,_tmpUpdateTime,_tmpIsDel,_tmpSv,_tmpDataFlag,_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the live map rows of one record for one user. Rows marked by either markTagMapsDeleted
   * method are excluded because their isDel is 1. There is no ORDER BY, so callers should not rely
   * on row order.
   */
  @Override
  public List<AccountingTagMapDetail> getTagMapsByRecord(final String uid, final String recordId) {
    final String _sql = "select * from AccountingTagMapDetail where uid = ? and recordId = ? and isDel <> 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    _argIndex = 2;
    if (recordId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, recordId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "recordId");
      final int _cursorIndexOfTid = CursorUtil.getColumnIndexOrThrow(_cursor, "tid");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfIsDel = CursorUtil.getColumnIndexOrThrow(_cursor, "isDel");
      final int _cursorIndexOfSv = CursorUtil.getColumnIndexOrThrow(_cursor, "sv");
      final int _cursorIndexOfDataFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "dataFlag");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<AccountingTagMapDetail> _result = new ArrayList<AccountingTagMapDetail>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AccountingTagMapDetail _item;
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
        final String _tmpRecordId;
        if (_cursor.isNull(_cursorIndexOfRecordId)) {
          _tmpRecordId = null;
        } else {
          _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
        }
        final String _tmpTid;
        if (_cursor.isNull(_cursorIndexOfTid)) {
          _tmpTid = null;
        } else {
          _tmpTid = _cursor.getString(_cursorIndexOfTid);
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
        _item = new AccountingTagMapDetail(_tmpUid,_tmpRecordId,_tmpTid,_tmpCreateTime,_tmpUpdateTime,_tmpIsDel,_tmpSv,_tmpDataFlag,_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Joins each tag to its map rows on tagId = tid and groups the tags under the map row's
   * recordId. Example: map rows (r1, A), (r1, B), (r2, A) yield {r1: [A, B], r2: [A]}. A recordId
   * with no live map row, or whose tids match no tag, gets no key. The LinkedHashMap keeps keys in
   * the order their first row arrived.
   */
  @Override
  public Map<String, List<AccountingTag>> getTagsByRecordIds(final String uid,
      final List<String> recordIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // `recordId, *` puts recordId first and then every column of both tables. As a result,
    // recordId, uid, createTime, updateTime, isDel, sv, dataFlag and id each appear twice in the
    // cursor, and lookup by name alone cannot tell the copies apart.
    _stringBuilder.append("select recordId, * from AccountingTag inner join AccountingTagMapDetail on AccountingTag.tagId = AccountingTagMapDetail.tid where AccountingTagMapDetail.uid = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" and AccountingTagMapDetail.recordId in(");
    final int _inputSize = recordIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // Only the map rows are filtered by isDel. A tag whose own isDel is 1 still appears under its
    // records.
    _stringBuilder.append(") and AccountingTagMapDetail.isDel <> 1 order by updateTime, id desc;");
    final String _sql = _stringBuilder.toString();
    // One slot for uid plus one per recordId. For example, three ids give four arguments, with the
    // ids at positions 2 to 4.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    _argIndex = 2;
    for (String _item : recordIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // These constants index into a group's resolved array, not into the cursor. recordId and
      // tagId are both 0 because each is first in its own group. Example: _columnMappings[1][8] is
      // the cursor column chosen for the tag's id.
      final int _cursorIndexOfRecordId = 0;
      final int _cursorIndexOfTagId = 0;
      final int _cursorIndexOfName = 1;
      final int _cursorIndexOfUid = 2;
      final int _cursorIndexOfCreateTime = 3;
      final int _cursorIndexOfUpdateTime = 4;
      final int _cursorIndexOfIsDel = 5;
      final int _cursorIndexOfSv = 6;
      final int _cursorIndexOfDataFlag = 7;
      final int _cursorIndexOfId = 8;
      // Cursor positions per group: [0] holds the recordId key, [1] the AccountingTag columns
      final int[][] _columnMappings = androidx.room.AmbiguousColumnResolver.resolve(_cursor.getColumnNames(),
          new String[][]{new String[] {"recordId"}, new String[] {"tagId", "name", "uid", "createTime", "updateTime", "isDel", "sv", "dataFlag", "id"}});
      final Map<String, List<AccountingTag>> _result = new LinkedHashMap<String, List<AccountingTag>>();
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_columnMappings[0][_cursorIndexOfRecordId])) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_columnMappings[0][_cursorIndexOfRecordId]);
        }
        // The first row for a key creates its empty list; later rows append to the same list.
        if (!_result.containsKey(_tmpKey)) {
          _result.put(_tmpKey, new ArrayList<AccountingTag>());
        }
        final List<AccountingTag> _tmpRelation = _result.get(_tmpKey);
        // A row whose tag columns are all NULL adds nothing, so its key keeps whatever list it
        // already has instead of gaining an empty AccountingTag.
        if (!(_cursor.isNull(_columnMappings[1][_cursorIndexOfTagId]) && _cursor.isNull(_columnMappings[1][_cursorIndexOfName]) && _cursor.isNull(_columnMappings[1][_cursorIndexOfUid]) && _cursor.isNull(_columnMappings[1][_cursorIndexOfCreateTime]) && _cursor.isNull(_columnMappings[1][_cursorIndexOfUpdateTime]) && _cursor.isNull(_columnMappings[1][_cursorIndexOfIsDel]) && _cursor.isNull(_columnMappings[1][_cursorIndexOfSv]) && _cursor.isNull(_columnMappings[1][_cursorIndexOfDataFlag]) && _cursor.isNull(_columnMappings[1][_cursorIndexOfId]))) {
          final AccountingTag _item_1;
          final String _tmpTagId;
          if (_cursor.isNull(_columnMappings[1][_cursorIndexOfTagId])) {
            _tmpTagId = null;
          } else {
            _tmpTagId = _cursor.getString(_columnMappings[1][_cursorIndexOfTagId]);
          }
          final String _tmpName;
          if (_cursor.isNull(_columnMappings[1][_cursorIndexOfName])) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_columnMappings[1][_cursorIndexOfName]);
          }
          final String _tmpUid;
          if (_cursor.isNull(_columnMappings[1][_cursorIndexOfUid])) {
            _tmpUid = null;
          } else {
            _tmpUid = _cursor.getString(_columnMappings[1][_cursorIndexOfUid]);
          }
          final String _tmpCreateTime;
          if (_cursor.isNull(_columnMappings[1][_cursorIndexOfCreateTime])) {
            _tmpCreateTime = null;
          } else {
            _tmpCreateTime = _cursor.getString(_columnMappings[1][_cursorIndexOfCreateTime]);
          }
          final String _tmpUpdateTime;
          if (_cursor.isNull(_columnMappings[1][_cursorIndexOfUpdateTime])) {
            _tmpUpdateTime = null;
          } else {
            _tmpUpdateTime = _cursor.getString(_columnMappings[1][_cursorIndexOfUpdateTime]);
          }
          final int _tmpIsDel;
          _tmpIsDel = _cursor.getInt(_columnMappings[1][_cursorIndexOfIsDel]);
          final Long _tmpSv;
          if (_cursor.isNull(_columnMappings[1][_cursorIndexOfSv])) {
            _tmpSv = null;
          } else {
            _tmpSv = _cursor.getLong(_columnMappings[1][_cursorIndexOfSv]);
          }
          final int _tmpDataFlag;
          _tmpDataFlag = _cursor.getInt(_columnMappings[1][_cursorIndexOfDataFlag]);
          final Long _tmpId;
          if (_cursor.isNull(_columnMappings[1][_cursorIndexOfId])) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getLong(_columnMappings[1][_cursorIndexOfId]);
          }
          _item_1 = new AccountingTag(_tmpTagId,_tmpName,_tmpUid,_tmpCreateTime,_tmpUpdateTime,_tmpIsDel,_tmpSv,_tmpDataFlag,_tmpId);
          _tmpRelation.add(_item_1);
        }
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts live map rows per tag for one user, limited to the tids in tidList. A tag with no live
   * row produces no group, so it is absent from the map rather than mapped to 0. Example: tidList
   * [a, b], where a has three live rows and b none, returns {a: 3}.
   */
  @Override
  public Map<String, Integer> countTagUsage(final String uid, final List<String> tidList) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // count(recordId) counts only rows whose recordId is not NULL, so a map row without a recordId
    // adds nothing to its tag's total.
    _stringBuilder.append("select tid, count(recordId) as detail_total from AccountingTagMapDetail where uid=");
    _stringBuilder.append("?");
    _stringBuilder.append(" and tid in(");
    final int _inputSize = tidList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // Soft-deleted map rows are filtered out before grouping, so they never add to a total.
    _stringBuilder.append(") and isDel <> 1 group by tid");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    _argIndex = 2;
    for (String _item : tidList) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTid = CursorUtil.getColumnIndexOrThrow(_cursor, "tid");
      final int _cursorIndexOfDetailTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "detail_total");
      // Keys keep cursor order. GROUP BY yields one row per tid, so each key is normally seen
      // once.
      final Map<String, Integer> _result = new LinkedHashMap<String, Integer>();
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfTid)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfTid);
        }
        // A NULL total stores null for the key and moves on to the next row.
        if (_cursor.isNull(_cursorIndexOfDetailTotal)) {
          _result.put(_tmpKey, null);
          continue;
        }
        final Integer _value;
        if (_cursor.isNull(_cursorIndexOfDetailTotal)) {
          _value = null;
        } else {
          _value = _cursor.getInt(_cursorIndexOfDetailTotal);
        }
        // Keeps the first value seen for a key; a later row with the same tid would not overwrite
        // it.
        if (!_result.containsKey(_tmpKey)) {
          _result.put(_tmpKey, _value);
        }
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Loads tags by tagId with no uid or isDel filter, so tags of any user and soft-deleted tags are
   * returned, newest updateTime first. Ids that match no row are simply absent. Duplicate ids in
   * the list do not duplicate rows, since IN only tests membership.
   */
  @Override
  public List<AccountingTag> getTagsByIds(final List<String> tagIdList) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select * from AccountingTag where tagId in(");
    final int _inputSize = tagIdList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") order by updateTime desc");
    final String _sql = _stringBuilder.toString();
    // No fixed parameters precede the list, so the ids occupy positions 1 to n.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : tagIdList) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tagId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfIsDel = CursorUtil.getColumnIndexOrThrow(_cursor, "isDel");
      final int _cursorIndexOfSv = CursorUtil.getColumnIndexOrThrow(_cursor, "sv");
      final int _cursorIndexOfDataFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "dataFlag");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<AccountingTag> _result = new ArrayList<AccountingTag>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AccountingTag _item_1;
        final String _tmpTagId;
        if (_cursor.isNull(_cursorIndexOfTagId)) {
          _tmpTagId = null;
        } else {
          _tmpTagId = _cursor.getString(_cursorIndexOfTagId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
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
        _item_1 = new AccountingTag(_tmpTagId,_tmpName,_tmpUid,_tmpCreateTime,_tmpUpdateTime,_tmpIsDel,_tmpSv,_tmpDataFlag,_tmpId);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns up to 12 tids with their map-row counts for one user, highest count first. There is no
   * isDel filter, so soft-deleted map rows still count. Ties at the cutoff are ordered as SQLite
   * returns them.
   */
  @Override
  public List<RecommendTagRow> getTopTagUsage(final String uid) {
    final String _sql = "select tid, count(tid) as count from AccountingTagMapDetail where uid = ? group by tid order by count desc limit 12";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<RecommendTagRow> _result = new ArrayList<RecommendTagRow>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RecommendTagRow _item;
        final String _tmpTid;
        // Columns are read by position because the SELECT fixes tid at 0 and count at 1. Changing
        // the select list means changing these indexes too.
        if (_cursor.isNull(0)) {
          _tmpTid = null;
        } else {
          _tmpTid = _cursor.getString(0);
        }
        final Integer _tmpCount;
        if (_cursor.isNull(1)) {
          _tmpCount = null;
        } else {
          _tmpCount = _cursor.getInt(1);
        }
        _item = new RecommendTagRow(_tmpTid,_tmpCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reports that this DAO needs no type converters, since every column maps directly to String,
   * Long or int values.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
