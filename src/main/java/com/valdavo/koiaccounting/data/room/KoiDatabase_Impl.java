/*
 * Defines the SQLite schema for six accounting tables and one joined view, opens and checks the
 * database, and hands out one DAO object of each kind. RoomOpenHelper drives the database life
 * cycle through the delegate built in createOpenHelper: a new file gets createAllTables and then
 * onCreate, an existing one is checked against the stored identity hash and, after any migration,
 * against onValidateSchema, and each open ends in onOpen. The view's SQL is written twice, once to
 * create it and once to validate it, and both copies must stay identical. The DAO getters share
 * this object's monitor for lazy creation, and clearAllTables empties every table in one
 * transaction.
 */
package com.valdavo.koiaccounting.data.room;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.ViewInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import accounting.dao.AccountingBookDao;
import accounting.dao.AccountingBookDaoImpl;
import accounting.dao.AccountingBudgetDao;
import accounting.dao.AccountingCategoryDaoImpl;
import accounting.dao.AccountingDetailDao;
import accounting.dao.AccountingDetailDaoImpl;
import accounting.dao.AccountingTagDao;
import accounting.dao.AccountingTagDaoImpl;
import accounting.dao.AccountingTagMapDetailDao;
import accounting.dao.AccountingTagMapDetailDaoImpl;
import accounting.dao.BudgetDaoImpl;
import accounting.dao.CategoryDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database class whose schema strings, validation maps and invalidation table list all
 * describe the same six tables and one view, so a column or index change must be made in each of
 * those places at once.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class KoiDatabase_Impl extends KoiDatabase {
  // Cached DAO instances, null until their getter first runs. They are volatile so the unlocked
  // null check in each getter sees an object that another thread has fully built and published.
  public volatile AccountingDetailDao detailDao;

  public volatile CategoryDao categoryDao;

  public volatile AccountingBookDao bookDao;

  public volatile AccountingTagDao tagDao;

  public volatile AccountingTagMapDetailDao tagMapDao;

  public volatile AccountingBudgetDao budgetDao;

  // Builds the platform open helper around a RoomOpenHelper that carries the schema delegate and
  // the identity hashes, then returns it without opening the database.
  @Override
  @NonNull
  public SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 6 passed to the delegate is the schema version; raising it without a matching migration
    // makes an existing file fail to open unless destructive fallback is configured.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(6) {
      // Runs only when the database file has no schema yet. Tables and their unique indexes are
      // created before the view, because the view's SELECT names all three of the tables it reads.
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase _db) {
        // The id column is the AUTOINCREMENT primary key, while the business key is recordId plus
        // uid, enforced by the unique index on the next line rather than by the primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AccountingDetail` (`recordId` TEXT NOT NULL, `uid` TEXT NOT NULL, `amount` REAL NOT NULL, `date` TEXT, `remark` TEXT, `cid` TEXT NOT NULL, `bookId` TEXT NOT NULL, `createTime` TEXT, `updateTime` TEXT, `isDel` INTEGER NOT NULL, `sv` INTEGER, `dataFlag` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_AccountingDetail_recordId_uid` ON `AccountingDetail` (`recordId`, `uid`)");
        // Categories are unique per cid, uid and bookId together, so the same cid may exist in
        // several books or for several users.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AccountingCategory` (`cid` TEXT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `emojiIcon` TEXT NOT NULL, `icon` TEXT, `orderId` INTEGER NOT NULL, `bookId` TEXT NOT NULL, `uid` TEXT NOT NULL, `parentId` TEXT, `createTime` TEXT, `updateTime` TEXT, `isDel` INTEGER NOT NULL, `sv` INTEGER, `dataFlag` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_AccountingCategory_cid_uid_bookId` ON `AccountingCategory` (`cid`, `uid`, `bookId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AccountingBook` (`bookId` TEXT NOT NULL, `bookName` TEXT NOT NULL, `cover` TEXT NOT NULL, `bookColor` TEXT NOT NULL, `bookRemark` TEXT, `uid` TEXT NOT NULL, `createTime` TEXT, `updateTime` TEXT, `isArchive` INTEGER NOT NULL, `orderId` INTEGER NOT NULL, `isDel` INTEGER NOT NULL, `sv` INTEGER, `dataFlag` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_AccountingBook_bookId_uid` ON `AccountingBook` (`bookId`, `uid`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AccountingTag` (`tagId` TEXT NOT NULL, `name` TEXT NOT NULL, `uid` TEXT NOT NULL, `createTime` TEXT, `updateTime` TEXT, `isDel` INTEGER NOT NULL, `sv` INTEGER, `dataFlag` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_AccountingTag_tagId_uid` ON `AccountingTag` (`tagId`, `uid`)");
        // Links tags to detail records; the unique index below allows one link per tag id, record
        // id and uid combination.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AccountingTagMapDetail` (`uid` TEXT NOT NULL, `recordId` TEXT NOT NULL, `tid` TEXT NOT NULL, `createTime` TEXT, `updateTime` TEXT, `isDel` INTEGER NOT NULL, `sv` INTEGER, `dataFlag` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_AccountingTagMapDetail_tid_recordId_uid` ON `AccountingTagMapDetail` (`tid`, `recordId`, `uid`)");
        // Unlike the other five tables, AccountingBudget has no dataFlag column, so its validation
        // map below also lists only 11 columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AccountingBudget` (`amount` REAL NOT NULL, `budgetId` TEXT NOT NULL, `cid` TEXT NOT NULL, `bookId` TEXT NOT NULL, `uid` TEXT NOT NULL, `isTotal` INTEGER NOT NULL, `createTime` TEXT, `updateTime` TEXT, `isDel` INTEGER NOT NULL, `sv` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_AccountingBudget_budgetId_uid_bookId` ON `AccountingBudget` (`budgetId`, `uid`, `bookId`)");
        // The view hides detail rows whose isDel is 1; deleted categories and books are not
        // filtered and still join. dateGroupFormat turns the stored date into a local calendar
        // day, so a value at 23:30 UTC read in a zone eight hours ahead groups under the next day.
        // The book join matches on bookId alone, so several book rows with one bookId but
        // different uid would repeat a detail row; the GROUP BY on recordId folds such repeats
        // back into one row.
        _db.execSQL("CREATE VIEW `AccountDetailView` AS select DISTINCT(AccountingDetail.recordId),AccountingDetail.amount,AccountingDetail.date,strftime('%Y-%m-%d',datetime(date,'localtime')) as dateGroupFormat,AccountingDetail.remark,AccountingDetail.cid,AccountingCategory.icon as categoryIcon,AccountingCategory.emojiIcon as categoryEmojiIcon,AccountingCategory.name as categoryName,AccountingCategory.type as categoryType,AccountingCategory.parentId as parentId,AccountingDetail.bookId,AccountingBook.bookName,AccountingDetail.uid,AccountingDetail.createTime,AccountingDetail.updateTime from AccountingDetail inner join AccountingCategory on AccountingDetail.cid = AccountingCategory.cid and AccountingDetail.uid = AccountingCategory.uid and AccountingDetail.bookId = AccountingCategory.bookId join AccountingBook on AccountingDetail.bookId = AccountingBook.bookId where AccountingDetail.isDel <> 1 group by AccountingDetail.recordId");
        // The master table holds the schema identity hash that RoomOpenHelper compares on every
        // later open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE into one fixed id keeps exactly one identity row, overwriting any
        // earlier hash. This value must equal the first hash passed to RoomOpenHelper at the end
        // of createOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1305e1a40318b8f70a3adb0090a64631')");
      }

      // Drops every table and the view without recreating them, then notifies each registered
      // callback that a destructive migration took place.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `AccountingDetail`");
        _db.execSQL("DROP TABLE IF EXISTS `AccountingCategory`");
        _db.execSQL("DROP TABLE IF EXISTS `AccountingBook`");
        _db.execSQL("DROP TABLE IF EXISTS `AccountingTag`");
        _db.execSQL("DROP TABLE IF EXISTS `AccountingTagMapDetail`");
        _db.execSQL("DROP TABLE IF EXISTS `AccountingBudget`");
        _db.execSQL("DROP VIEW IF EXISTS `AccountDetailView`");
        // mCallbacks may be null when no callbacks were registered, so each notifying loop here
        // checks for null first.
        final List<? extends RoomDatabase.Callback> _callbacks = KoiDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(_db);
          }
        }
      }

      // Runs once, just after createAllTables has built a new database, and only forwards the
      // event to registered callbacks.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase _db) {
        final List<? extends RoomDatabase.Callback> _callbacks = KoiDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(_db);
          }
        }
      }

      // Runs on every open, after creation or migration has finished.
      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase _db) {
        // mDatabase must be set before the invalidation tracker starts, because the tracker issues
        // its setup statements against this connection; the callbacks then run with tracking
        // already in place.
        KoiDatabase_Impl.this.mDatabase = _db;
        KoiDatabase_Impl.this.internalInitInvalidationTracker(_db);
        final List<? extends RoomDatabase.Callback> _callbacks = KoiDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase _db) {
      }

      // Clears any FTS sync triggers before migrations run, so they cannot fire while migration
      // steps rewrite tables.
      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Rebuilds the expected shape of each table from fixed column maps, reads the actual shape
      // from SQLite, and returns failure with an expected and found dump at the first mismatch.
      // Tables are checked in creation order and the view last, and success is returned only when
      // all seven match.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase _db) {
        // The capacity of 13 equals the number of columns put below, one for each column in the
        // CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsAccountingDetail = new HashMap<String, TableInfo.Column>(13);
        // Column arguments are name, SQL type, not-null flag, primary key position (0 means not
        // part of the key), default value and origin. A column left out here, or with a different
        // not-null flag from its CREATE statement, fails validation.
        _columnsAccountingDetail.put("recordId", new TableInfo.Column("recordId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingDetail.put("uid", new TableInfo.Column("uid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingDetail.put("amount", new TableInfo.Column("amount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingDetail.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingDetail.put("remark", new TableInfo.Column("remark", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingDetail.put("cid", new TableInfo.Column("cid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingDetail.put("bookId", new TableInfo.Column("bookId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingDetail.put("createTime", new TableInfo.Column("createTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingDetail.put("updateTime", new TableInfo.Column("updateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingDetail.put("isDel", new TableInfo.Column("isDel", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingDetail.put("sv", new TableInfo.Column("sv", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingDetail.put("dataFlag", new TableInfo.Column("dataFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // id is the only key column, at position 1. It is marked nullable because the CREATE
        // statement declares INTEGER PRIMARY KEY AUTOINCREMENT without NOT NULL.
        _columnsAccountingDetail.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys are declared, so an empty set is what matches the table read from
        // SQLite.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAccountingDetail = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAccountingDetail = new HashSet<TableInfo.Index>(1);
        // The index must match in name, uniqueness, column order and sort order; for example,
        // listing uid before recordId would count as a different index.
        _indicesAccountingDetail.add(new TableInfo.Index("index_AccountingDetail_recordId_uid", true, Arrays.asList("recordId", "uid"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoAccountingDetail = new TableInfo("AccountingDetail", _columnsAccountingDetail, _foreignKeysAccountingDetail, _indicesAccountingDetail);
        final TableInfo _existingAccountingDetail = TableInfo.read(_db, "AccountingDetail");
        // If the table is missing, the read result has no columns and no indexes and so differs
        // from the expected info, giving the same failure path as a wrong column.
        if (!_infoAccountingDetail.equals(_existingAccountingDetail)) {
          return new RoomOpenHelper.ValidationResult(false, "AccountingDetail(com.valdavo.koiaccounting.data.room.entity.AccountingDetail).\n"
                  + " Expected:\n" + _infoAccountingDetail + "\n"
                  + " Found:\n" + _existingAccountingDetail);
        }
        // 15 columns, matching the category CREATE statement, including the nullable icon and
        // parentId.
        final HashMap<String, TableInfo.Column> _columnsAccountingCategory = new HashMap<String, TableInfo.Column>(15);
        _columnsAccountingCategory.put("cid", new TableInfo.Column("cid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingCategory.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingCategory.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingCategory.put("emojiIcon", new TableInfo.Column("emojiIcon", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingCategory.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingCategory.put("orderId", new TableInfo.Column("orderId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingCategory.put("bookId", new TableInfo.Column("bookId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingCategory.put("uid", new TableInfo.Column("uid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingCategory.put("parentId", new TableInfo.Column("parentId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingCategory.put("createTime", new TableInfo.Column("createTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingCategory.put("updateTime", new TableInfo.Column("updateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingCategory.put("isDel", new TableInfo.Column("isDel", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingCategory.put("sv", new TableInfo.Column("sv", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingCategory.put("dataFlag", new TableInfo.Column("dataFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingCategory.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAccountingCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAccountingCategory = new HashSet<TableInfo.Index>(1);
        _indicesAccountingCategory.add(new TableInfo.Index("index_AccountingCategory_cid_uid_bookId", true, Arrays.asList("cid", "uid", "bookId"), Arrays.asList("ASC", "ASC", "ASC")));
        final TableInfo _infoAccountingCategory = new TableInfo("AccountingCategory", _columnsAccountingCategory, _foreignKeysAccountingCategory, _indicesAccountingCategory);
        final TableInfo _existingAccountingCategory = TableInfo.read(_db, "AccountingCategory");
        if (!_infoAccountingCategory.equals(_existingAccountingCategory)) {
          return new RoomOpenHelper.ValidationResult(false, "AccountingCategory(com.valdavo.koiaccounting.data.room.entity.AccountingCategory).\n"
                  + " Expected:\n" + _infoAccountingCategory + "\n"
                  + " Found:\n" + _existingAccountingCategory);
        }
        // 14 columns; isArchive and orderId are NOT NULL integers and must stay so here.
        final HashMap<String, TableInfo.Column> _columnsAccountingBook = new HashMap<String, TableInfo.Column>(14);
        _columnsAccountingBook.put("bookId", new TableInfo.Column("bookId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingBook.put("bookName", new TableInfo.Column("bookName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingBook.put("cover", new TableInfo.Column("cover", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingBook.put("bookColor", new TableInfo.Column("bookColor", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingBook.put("bookRemark", new TableInfo.Column("bookRemark", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingBook.put("uid", new TableInfo.Column("uid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingBook.put("createTime", new TableInfo.Column("createTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingBook.put("updateTime", new TableInfo.Column("updateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingBook.put("isArchive", new TableInfo.Column("isArchive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingBook.put("orderId", new TableInfo.Column("orderId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingBook.put("isDel", new TableInfo.Column("isDel", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingBook.put("sv", new TableInfo.Column("sv", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingBook.put("dataFlag", new TableInfo.Column("dataFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingBook.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAccountingBook = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAccountingBook = new HashSet<TableInfo.Index>(1);
        _indicesAccountingBook.add(new TableInfo.Index("index_AccountingBook_bookId_uid", true, Arrays.asList("bookId", "uid"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoAccountingBook = new TableInfo("AccountingBook", _columnsAccountingBook, _foreignKeysAccountingBook, _indicesAccountingBook);
        final TableInfo _existingAccountingBook = TableInfo.read(_db, "AccountingBook");
        if (!_infoAccountingBook.equals(_existingAccountingBook)) {
          return new RoomOpenHelper.ValidationResult(false, "AccountingBook(com.valdavo.koiaccounting.data.room.entity.AccountingBook).\n"
                  + " Expected:\n" + _infoAccountingBook + "\n"
                  + " Found:\n" + _existingAccountingBook);
        }
        // 9 columns: the key pair tagId and uid plus the shared timestamp, deletion, sv and
        // dataFlag columns.
        final HashMap<String, TableInfo.Column> _columnsAccountingTag = new HashMap<String, TableInfo.Column>(9);
        _columnsAccountingTag.put("tagId", new TableInfo.Column("tagId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingTag.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingTag.put("uid", new TableInfo.Column("uid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingTag.put("createTime", new TableInfo.Column("createTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingTag.put("updateTime", new TableInfo.Column("updateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingTag.put("isDel", new TableInfo.Column("isDel", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingTag.put("sv", new TableInfo.Column("sv", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingTag.put("dataFlag", new TableInfo.Column("dataFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingTag.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAccountingTag = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAccountingTag = new HashSet<TableInfo.Index>(1);
        _indicesAccountingTag.add(new TableInfo.Index("index_AccountingTag_tagId_uid", true, Arrays.asList("tagId", "uid"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoAccountingTag = new TableInfo("AccountingTag", _columnsAccountingTag, _foreignKeysAccountingTag, _indicesAccountingTag);
        final TableInfo _existingAccountingTag = TableInfo.read(_db, "AccountingTag");
        if (!_infoAccountingTag.equals(_existingAccountingTag)) {
          return new RoomOpenHelper.ValidationResult(false, "AccountingTag(com.valdavo.koiaccounting.data.room.entity.AccountingTag).\n"
                  + " Expected:\n" + _infoAccountingTag + "\n"
                  + " Found:\n" + _existingAccountingTag);
        }
        // 9 columns; tid, recordId and uid form the unique index checked below.
        final HashMap<String, TableInfo.Column> _columnsAccountingTagMapDetail = new HashMap<String, TableInfo.Column>(9);
        _columnsAccountingTagMapDetail.put("uid", new TableInfo.Column("uid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingTagMapDetail.put("recordId", new TableInfo.Column("recordId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingTagMapDetail.put("tid", new TableInfo.Column("tid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingTagMapDetail.put("createTime", new TableInfo.Column("createTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingTagMapDetail.put("updateTime", new TableInfo.Column("updateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingTagMapDetail.put("isDel", new TableInfo.Column("isDel", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingTagMapDetail.put("sv", new TableInfo.Column("sv", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingTagMapDetail.put("dataFlag", new TableInfo.Column("dataFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingTagMapDetail.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAccountingTagMapDetail = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAccountingTagMapDetail = new HashSet<TableInfo.Index>(1);
        _indicesAccountingTagMapDetail.add(new TableInfo.Index("index_AccountingTagMapDetail_tid_recordId_uid", true, Arrays.asList("tid", "recordId", "uid"), Arrays.asList("ASC", "ASC", "ASC")));
        final TableInfo _infoAccountingTagMapDetail = new TableInfo("AccountingTagMapDetail", _columnsAccountingTagMapDetail, _foreignKeysAccountingTagMapDetail, _indicesAccountingTagMapDetail);
        final TableInfo _existingAccountingTagMapDetail = TableInfo.read(_db, "AccountingTagMapDetail");
        if (!_infoAccountingTagMapDetail.equals(_existingAccountingTagMapDetail)) {
          return new RoomOpenHelper.ValidationResult(false, "AccountingTagMapDetail(com.valdavo.koiaccounting.data.room.entity.AccountingTagMapDetail).\n"
                  + " Expected:\n" + _infoAccountingTagMapDetail + "\n"
                  + " Found:\n" + _existingAccountingTagMapDetail);
        }
        // 11 columns, one fewer than the pattern of the other tables because no dataFlag is stored
        // for budgets.
        final HashMap<String, TableInfo.Column> _columnsAccountingBudget = new HashMap<String, TableInfo.Column>(11);
        _columnsAccountingBudget.put("amount", new TableInfo.Column("amount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingBudget.put("budgetId", new TableInfo.Column("budgetId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingBudget.put("cid", new TableInfo.Column("cid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingBudget.put("bookId", new TableInfo.Column("bookId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingBudget.put("uid", new TableInfo.Column("uid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingBudget.put("isTotal", new TableInfo.Column("isTotal", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingBudget.put("createTime", new TableInfo.Column("createTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingBudget.put("updateTime", new TableInfo.Column("updateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingBudget.put("isDel", new TableInfo.Column("isDel", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingBudget.put("sv", new TableInfo.Column("sv", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountingBudget.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAccountingBudget = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAccountingBudget = new HashSet<TableInfo.Index>(1);
        _indicesAccountingBudget.add(new TableInfo.Index("index_AccountingBudget_budgetId_uid_bookId", true, Arrays.asList("budgetId", "uid", "bookId"), Arrays.asList("ASC", "ASC", "ASC")));
        final TableInfo _infoAccountingBudget = new TableInfo("AccountingBudget", _columnsAccountingBudget, _foreignKeysAccountingBudget, _indicesAccountingBudget);
        final TableInfo _existingAccountingBudget = TableInfo.read(_db, "AccountingBudget");
        if (!_infoAccountingBudget.equals(_existingAccountingBudget)) {
          return new RoomOpenHelper.ValidationResult(false, "AccountingBudget(com.valdavo.koiaccounting.data.room.entity.AccountingBudget).\n"
                  + " Expected:\n" + _infoAccountingBudget + "\n"
                  + " Found:\n" + _existingAccountingBudget);
        }
        final ViewInfo _infoAccountDetailView = new ViewInfo("AccountDetailView", "CREATE VIEW `AccountDetailView` AS select DISTINCT(AccountingDetail.recordId),AccountingDetail.amount,AccountingDetail.date,strftime('%Y-%m-%d',datetime(date,'localtime')) as dateGroupFormat,AccountingDetail.remark,AccountingDetail.cid,AccountingCategory.icon as categoryIcon,AccountingCategory.emojiIcon as categoryEmojiIcon,AccountingCategory.name as categoryName,AccountingCategory.type as categoryType,AccountingCategory.parentId as parentId,AccountingDetail.bookId,AccountingBook.bookName,AccountingDetail.uid,AccountingDetail.createTime,AccountingDetail.updateTime from AccountingDetail inner join AccountingCategory on AccountingDetail.cid = AccountingCategory.cid and AccountingDetail.uid = AccountingCategory.uid and AccountingDetail.bookId = AccountingCategory.bookId join AccountingBook on AccountingDetail.bookId = AccountingBook.bookId where AccountingDetail.isDel <> 1 group by AccountingDetail.recordId");
        // ViewInfo.read takes the SQL recorded by SQLite for the view, which is the exact text
        // that was executed when the view was created.
        final ViewInfo _existingAccountDetailView = ViewInfo.read(_db, "AccountDetailView");
        if (!_infoAccountDetailView.equals(_existingAccountDetailView)) {
          return new RoomOpenHelper.ValidationResult(false, "AccountDetailView(com.valdavo.koiaccounting.data.room.views.AccountDetailView).\n"
                  + " Expected:\n" + _infoAccountDetailView + "\n"
                  + " Found:\n" + _existingAccountDetailView);
        }
        // A null message with true means every table and the view matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "1305e1a40318b8f70a3adb0090a64631", "c23cf679b0dd670f2c911c78032ac740");
    // The database name and context come from the builder configuration, and the RoomOpenHelper
    // becomes the callback that SQLite invokes for create, upgrade and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory is taken from the configuration, so the SQLite implementation behind the helper
    // can be swapped through the builder without changing this class.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Sets up change tracking over the six tables, with the view mapped to the base tables it reads.
  @Override
  @NonNull
  public InvalidationTracker createInvalidationTracker() {
    // Empty because no FTS content tables need their own mapping.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(1);
    final HashSet<String> _accountDetailViewItems = new HashSet<String>(3);
    _accountDetailViewItems.add("AccountingDetail");
    _accountDetailViewItems.add("AccountingCategory");
    _accountDetailViewItems.add("AccountingBook");
    // The view name is lower-cased as the key. Observers of AccountDetailView are then notified
    // when AccountingDetail, AccountingCategory or AccountingBook changes, since the view has no
    // rows of its own to track.
    _viewTables.put("accountdetailview", _accountDetailViewItems);
    // Tag, tag map and budget tables are tracked as well, even though the view does not read them,
    // so queries on those tables still see invalidations.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "AccountingDetail","AccountingCategory","AccountingBook","AccountingTag","AccountingTagMapDetail","AccountingBudget");
  }

  // Deletes all rows from every table while keeping the schema. DELETE does not reset SQLite's
  // AUTOINCREMENT counters, so new ids keep rising after a clear.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the database was built to allow main thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All six deletes share one transaction, so a failure part way through rolls every table
      // back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `AccountingDetail`");
      _db.execSQL("DELETE FROM `AccountingCategory`");
      _db.execSQL("DELETE FROM `AccountingBook`");
      _db.execSQL("DELETE FROM `AccountingTag`");
      _db.execSQL("DELETE FROM `AccountingTagMapDetail`");
      _db.execSQL("DELETE FROM `AccountingBudget`");
      super.setTransactionSuccessful();
    } finally {
      // The transaction is ended in finally so the connection is released even when a delete
      // throws.
      super.endTransaction();
      // A full WAL checkpoint copies pending log pages into the main file before VACUUM, so the
      // space freed by the deletes can be reclaimed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction; when the caller already holds an outer one,
      // compaction is skipped and only the rows are removed.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the converter classes its implementation declares, so the builder
  // can check that every required converter was supplied. The category entry uses CategoryDao as
  // key and the budget entry uses BudgetDaoImpl as source.
  @Override
  @NonNull
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AccountingBookDao.class, AccountingBookDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(AccountingDetailDao.class, AccountingDetailDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(CategoryDao.class, AccountingCategoryDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(AccountingTagDao.class, AccountingTagDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(AccountingTagMapDetailDao.class, AccountingTagMapDetailDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(AccountingBudgetDao.class, BudgetDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Returns an empty set because no auto migration specs are declared for this database.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Returns an empty list; migrations from one schema version to another are never produced here,
  // only those passed to the builder.
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  // Lazy getter with double-checked locking: the unlocked read returns the cached DAO in the
  // common case, and the locked second check stops two threads that both saw null from creating
  // two DAOs. The other five getters follow the same pattern on the same monitor.
  @Override
  public AccountingBookDao accountingBookDao() {
    if (bookDao != null) {
      return bookDao;
    } else {
      synchronized(this) {
        if(bookDao == null) {
          bookDao = new AccountingBookDaoImpl(this);
        }
        return bookDao;
      }
    }
  }

  // Returns the BudgetDaoImpl cached in budgetDao, created on first call under the instance lock.
  @Override
  public AccountingBudgetDao accountingBudgetDao() {
    if (budgetDao != null) {
      return budgetDao;
    } else {
      synchronized(this) {
        if(budgetDao == null) {
          budgetDao = new BudgetDaoImpl(this);
        }
        return budgetDao;
      }
    }
  }

  // The category DAO is typed as CategoryDao but built as AccountingCategoryDaoImpl; only one is
  // kept per database object.
  @Override
  public CategoryDao accountingCategoryDao() {
    if (categoryDao != null) {
      return categoryDao;
    } else {
      synchronized(this) {
        if(categoryDao == null) {
          categoryDao = new AccountingCategoryDaoImpl(this);
        }
        return categoryDao;
      }
    }
  }

  // On a first call from two threads, both may see null at the unlocked check, but only the first
  // to take the lock builds AccountingDetailDaoImpl and the second returns that same object.
  @Override
  public AccountingDetailDao accountingDetailDao() {
    if (detailDao != null) {
      return detailDao;
    } else {
      synchronized(this) {
        if(detailDao == null) {
          detailDao = new AccountingDetailDaoImpl(this);
        }
        return detailDao;
      }
    }
  }

  // Same lazy single-instance creation for the tag DAO, sharing the lock with the other getters.
  @Override
  public AccountingTagDao accountingTagDao() {
    if (tagDao != null) {
      return tagDao;
    } else {
      synchronized(this) {
        if(tagDao == null) {
          tagDao = new AccountingTagDaoImpl(this);
        }
        return tagDao;
      }
    }
  }

  // Same lazy single-instance creation for the tag map DAO; the field is assigned only inside the
  // synchronized block.
  @Override
  public AccountingTagMapDetailDao accountingTagMapDetailDao() {
    if (tagMapDao != null) {
      return tagMapDao;
    } else {
      synchronized(this) {
        if(tagMapDao == null) {
          tagMapDao = new AccountingTagMapDetailDaoImpl(this);
        }
        return tagMapDao;
      }
    }
  }
}
