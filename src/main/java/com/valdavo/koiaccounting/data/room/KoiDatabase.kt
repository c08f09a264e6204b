/*
 * Defines the Room database over six entity tables and the AccountDetailView view, with one DAO
 * accessor per table. The companion lazily builds a single process-wide instance behind
 * double-checked locking. Building the database registers a chain of migrations from version 1 up
 * to version 6, so an older on-disk file is upgraded one step at a time. Each migration that
 * changes the view drops it and creates it again, because SQLite has no way to alter a view in
 * place. Callers get the database through getDatabase instead of building it themselves.
 */
package com.valdavo.koiaccounting.data.room

import android.content.Context
import accounting.dao.AccountingBookDao
import accounting.dao.AccountingBudgetDao
import accounting.dao.AccountingDetailDao
import accounting.dao.AccountingTagDao
import accounting.dao.AccountingTagMapDetailDao
import accounting.dao.CategoryDao
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.valdavo.koiaccounting.App
import com.valdavo.koiaccounting.data.room.entity.AccountingBook
import com.valdavo.koiaccounting.data.room.entity.AccountingBudget
import com.valdavo.koiaccounting.data.room.entity.AccountingCategory
import com.valdavo.koiaccounting.data.room.entity.AccountingDetail
import com.valdavo.koiaccounting.data.room.entity.AccountingTag
import com.valdavo.koiaccounting.data.room.entity.AccountingTagMapDetail
import com.valdavo.koiaccounting.data.room.views.AccountDetailView

/**
 * The version must equal the end version of the last registered migration. Room will not open an
 * older file unless the registered steps form a chain that reaches this number.
 */
@Database(
    entities = [AccountingDetail::class, AccountingCategory::class, AccountingBook::class, AccountingTag::class, AccountingTagMapDetail::class, AccountingBudget::class],
    views = [AccountDetailView::class],
    version = 6
)
abstract class KoiDatabase : RoomDatabase() {
    abstract fun accountingDetailDao(): AccountingDetailDao

    abstract fun accountingCategoryDao(): CategoryDao

    abstract fun accountingBookDao(): AccountingBookDao

    abstract fun accountingTagDao(): AccountingTagDao

    abstract fun accountingTagMapDetailDao(): AccountingTagMapDetailDao

    abstract fun accountingBudgetDao(): AccountingBudgetDao


    companion object {
        /**
         * Volatile lets a thread that reads INSTANCE outside the synchronized block in getDatabase
         * see an instance that another thread has just published.
         */
        @Volatile
        private var INSTANCE: KoiDatabase? = null

        val MIGRATION_1_2 = Migration1To2()
        val MIGRATION_2_3 = Migration2To3()
        val MIGRATION_3_4 = Migration3To4()
        val MIGRATION_4_5 = Migration4To5()
        val MIGRATION_5_6 = Migration5To6()

        private const val DB_NAME = "koi_accounting.db"

        /**
         * All five steps are registered so that a file at any version from 1 to 5 can be upgraded
         * in sequence. For example, a file at version 3 runs 3→4, then 4→5, then 5→6.
         */
        private fun buildDatabase(context: Context) = Room.databaseBuilder(
            context, KoiDatabase::class.java, DB_NAME
        ).addMigrations(
            MIGRATION_1_2,
            MIGRATION_2_3,
            MIGRATION_3_4,
            MIGRATION_4_5,
            MIGRATION_5_6
        ).addCallback(KoiDatabaseCallback())
            .build()

        /**
         * The first null check avoids taking the lock once the database exists. The second check,
         * inside the lock, stops two racing threads from building two databases. Only the context
         * from the call that builds the database is used, and later arguments are ignored.
         */
        fun getDatabase(context: Context = App.app): KoiDatabase = INSTANCE ?: synchronized(this) {
            INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
        }

        class Migration1To2 : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // The old view is dropped before the new definition is created, because SQLite
                // cannot redefine a view in place.
                db.execSQL("drop view AccountDetailView;")
                // The view keeps only details whose isDel is not 1. It joins each detail to its
                // category on cid and uid and to its book on bookId, and groups by recordId so
                // each record appears once. dateGroupFormat turns date into a local-time
                // 'YYYY-MM-DD' day key.
                db.execSQL("CREATE VIEW `AccountDetailView` AS select DISTINCT(AccountingDetail.recordId),AccountingDetail.amount,AccountingDetail.date,strftime('%Y-%m-%d',datetime(date,'localtime')) as dateGroupFormat,AccountingDetail.remark,AccountingDetail.cid,AccountingCategory.emojiIcon as categoryIcon,AccountingCategory.name as categoryName,AccountingCategory.type as categoryType,AccountingCategory.parentId as parentId,AccountingDetail.bookId,AccountingBook.bookName,AccountingDetail.uid,AccountingDetail.createTime,AccountingDetail.updateTime from AccountingDetail inner join AccountingCategory on AccountingDetail.cid = AccountingCategory.cid and AccountingDetail.uid = AccountingCategory.uid join AccountingBook on AccountingDetail.bookId = AccountingBook.bookId where AccountingDetail.isDel <> 1 group by AccountingDetail.recordId")
            }
        }

        /**
         * 修复分类表未限定bookId，导致账目分类连表查询时（同时存在多本记录的分类相同，导致查询数据重复）
         */
        class Migration2To3 : Migration(2, 3) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("drop view AccountDetailView;")
                // The only change from the version 2 view is the extra condition
                // AccountingDetail.bookId = AccountingCategory.bookId in the category join.
                db.execSQL("CREATE VIEW `AccountDetailView` AS select DISTINCT(AccountingDetail.recordId),AccountingDetail.amount,AccountingDetail.date,strftime('%Y-%m-%d',datetime(date,'localtime')) as dateGroupFormat,AccountingDetail.remark,AccountingDetail.cid,AccountingCategory.emojiIcon as categoryIcon,AccountingCategory.name as categoryName,AccountingCategory.type as categoryType,AccountingCategory.parentId as parentId,AccountingDetail.bookId,AccountingBook.bookName,AccountingDetail.uid,AccountingDetail.createTime,AccountingDetail.updateTime from AccountingDetail inner join AccountingCategory on AccountingDetail.cid = AccountingCategory.cid and AccountingDetail.uid = AccountingCategory.uid and AccountingDetail.bookId = AccountingCategory.bookId join AccountingBook on AccountingDetail.bookId = AccountingBook.bookId where AccountingDetail.isDel <> 1 group by AccountingDetail.recordId")
            }
        }

        /**
         * 迁移分类绑定的Icon,由emojiIcon生成icon
         */
        class Migration3To4 : Migration(3, 4) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // The new column is nullable, so existing rows are accepted before the backfill
                // below runs. In SQLite, concatenating with NULL gives NULL, so a row whose
                // emojiIcon is NULL keeps a NULL icon.
                db.execSQL("ALTER TABLE AccountingCategory ADD icon TEXT;")
                //更新数据
                db.execSQL("update AccountingCategory set icon = 'emoji_icon://' || emojiIcon")
                // The view must be rebuilt after the ALTER, because it now reads the new icon
                // column as categoryIcon. It also exposes the old emojiIcon separately as
                // categoryEmojiIcon.
                db.execSQL("drop view AccountDetailView;")
                db.execSQL("CREATE VIEW `AccountDetailView` AS select DISTINCT(AccountingDetail.recordId),AccountingDetail.amount,AccountingDetail.date,strftime('%Y-%m-%d',datetime(date,'localtime')) as dateGroupFormat,AccountingDetail.remark,AccountingDetail.cid,AccountingCategory.icon as categoryIcon,AccountingCategory.emojiIcon as categoryEmojiIcon,AccountingCategory.name as categoryName,AccountingCategory.type as categoryType,AccountingCategory.parentId as parentId,AccountingDetail.bookId,AccountingBook.bookName,AccountingDetail.uid,AccountingDetail.createTime,AccountingDetail.updateTime from AccountingDetail inner join AccountingCategory on AccountingDetail.cid = AccountingCategory.cid and AccountingDetail.uid = AccountingCategory.uid and AccountingDetail.bookId = AccountingCategory.bookId join AccountingBook on AccountingDetail.bookId = AccountingBook.bookId where AccountingDetail.isDel <> 1 group by AccountingDetail.recordId")
            }
        }

        /**
         * 增加归档字段
         */
        class Migration4To5 : Migration(4, 5) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // SQLite needs a DEFAULT when adding a NOT NULL column to a table that has rows.
                // Existing books therefore get isArchive 0 and orderId 0, the same as the entity
                // defaults, while bookRemark is left null.
                db.execSQL("ALTER TABLE AccountingBook ADD isArchive INT NOT NULL DEFAULT 0;")
                db.execSQL("ALTER TABLE AccountingBook ADD orderId INT NOT NULL DEFAULT 0;")
                db.execSQL("ALTER TABLE AccountingBook ADD bookRemark TEXT;")
            }
        }

        /**
         * 增加版本控制字段
         */
        class Migration5To6 : Migration(5, 6) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Existing budget rows receive sv = 0.
                db.execSQL("ALTER TABLE AccountingBudget ADD sv INT DEFAULT 0;")
            }
        }

        /**
         * Room calls onCreate only when the database file is first created, not after a migration.
         * Here it just delegates to the base callback.
         */
        class KoiDatabaseCallback : RoomDatabase.Callback() {
            override fun onCreate(db: SupportSQLiteDatabase) {
                super.onCreate(db)
            }
        }
    }

}
