/*
 * Stores accounting books in the local Room database and mirrors creates, updates and deletes to
 * the remote KoiApi. Each write hits the local DAO first, then calls the server inside a try
 * block. On a successful reply the book gets dataFlag 1 and the server's lastSv, and is inserted
 * again so the local row records that it synced. Any server failure is only logged, so the local
 * change stays. The list queries also fill in per-book record counts and whether each book is the
 * current one in BookManager.
 */
package accounting.repo

import app.sync.api.KoiApi
import accounting.dao.AccountingBookDao
import com.valdavo.koiaccounting.core.log.AppLogger
import network.ServiceFactory
import com.valdavo.koiaccounting.data.model.BookSyncResponse
import com.valdavo.koiaccounting.data.room.KoiDatabase
import com.valdavo.koiaccounting.data.room.entity.AccountingBook
import com.valdavo.koiaccounting.feature.book.BookManager
import kotlinx.coroutines.flow.FlowCollector
import util.GsonProvider
import app.common.formatIsoDateTime
import java.util.Date

class AccountingBookRepo :  CategoryRepository {

    private val bookDao: AccountingBookDao = KoiDatabase.getDatabase().accountingBookDao()
    private val bookTagCache = AccountCategoryRepo()
    private val koiApi = ServiceFactory.create(KoiApi::class.java)

    fun hasBook(uid: String): Boolean =
        bookDao.findBook(uid, DEF_BOOK_ID) != null

    /**
     * Throws a NullPointerException through !! when no row matches; hasBook or fetchBook avoid
     * that.
     */
    fun getBook(uid: String, bookId: String = DEF_BOOK_ID): AccountingBook =
        bookDao.findBook(uid, bookId)!!

    fun getBooksForUser(uid: String): List<AccountingBook> =
        bookDao.listArchivedBooks(uid)

    fun getBooksPage(userId: String, page: Int, size: Int): List<AccountingBook> =
        bookDao.queryPage(userId, page, size, 1)

    /**
     * Counts come from one grouped query over all active ids. A book missing from countMap gets 0:
     * ids [a, b] with countMap {a: 3} give recordCount 3 and 0. The entities are changed in place
     * and returned.
     */
    fun getBooksWithCounts(uid: String): List<AccountingBook> {
        val currentBook = BookManager.getInstance().getBookOrDefault(uid)
        val list = bookDao.listActiveBooks(uid)
        val ids = list.map { it.bookId }
        val countMap = bookDao.countDetailsByBook(uid, ids)
        return list.map {
            val count = countMap[it.bookId] ?: 0L
            it.recordCount = count
            it.isCurrentBook = currentBook.bookId == it.bookId
            it
        }
    }

    fun getBooksExcludingDefault(uid: String): List<AccountingBook> {
        val currentBook = BookManager.getInstance().getBookOrDefault(uid)
        // The default book is dropped before the count query, so its id is never counted or
        // returned.
        val list = bookDao.listActiveBooks(uid).filter { it.bookId != DEF_BOOK_ID }
        val ids = list.map { it.bookId }
        val countMap = bookDao.countDetailsByBook(uid, ids)
        return list.map {
            val count = countMap[it.bookId] ?: 0L
            it.recordCount = count
            it.isCurrentBook = currentBook.bookId == it.bookId
            it
        }
    }

    // 更新本地账本并同步到后端
    suspend fun updateBook(book: AccountingBook) {
        // The local row is written before the network call, so it stays updated even if syncing
        // fails.
        bookDao.updateBook(book.markUpdate())
        try {
            val json = GsonProvider.gson().toJson(book)
            val response = koiApi.updateBook(book.bookId, json)
            // sv changes only when the server sends lastSv; otherwise the local value is kept.
            if (response.isSuccessful()) {
                val data = response.data
                book.dataFlag = 1
                if (data?.lastSv != null) {
                    book.sv = data.lastSv
                }
                bookDao.insertBook(book)
            }
        } catch (ex: Throwable) {
            // Every Throwable is caught and logged, so callers cannot tell whether the sync
            // succeeded.
            AppLogger.tag(TAG).error(ex)
        }
    }

    fun updateBooks(books: List<AccountingBook>) {
        bookDao.updateAll(books.map { it.markUpdate() })
    }

    fun saveBook(book: AccountingBook) {
        bookDao.insertBook(book)
    }

    fun saveBooks(books: List<AccountingBook>) {
        bookDao.insertAll(books)
    }

    // 删除账本（逻辑删除）并同步到后端
    suspend fun deleteBook(book: AccountingBook) {
        // The same object is later passed to saveBook, so any state set here is what gets stored
        // after a successful sync.
        book.markDelete()
        bookDao.softDeleteBook(book.bookId, book.uid)
        try {
            val response = koiApi.deleteBook(book.bookId)
            if (response.isSuccessful()) {
                val data = response.data
                book.dataFlag = 1
                if (data?.lastSv != null) {
                    book.sv = data.lastSv
                }
                saveBook(book)
            }
        } catch (ex: Throwable) {
            AppLogger.tag(TAG).error(ex)
        }
    }

    // 归档账本
    fun archiveBook(book: AccountingBook) {
        bookDao.updateBook(book.archive())
    }

    // 从本地查询账本
    suspend fun fetchBook(uid: String, bookId: String): AccountingBook? = bookDao.findBook(uid, bookId)

    // 创建默认账本并设为当前账本
    fun createDefaultBook(userId: String) {
        // One Date feeds createTime, updateTime and sv, so all three match; sv holds epoch
        // milliseconds.
        val date = Date()
        val book = AccountingBook(
            DEF_BOOK_ID,
            "\u9ed8\u8ba4\u8d26\u672c",
            "",
            "",
            uid = userId,
            createTime = date.formatIsoDateTime(),
            updateTime = date.formatIsoDateTime(),
            sv = date.time,
            dataFlag = 2
        )
        BookManager.getInstance().setCurrentBook(book)
        saveBook(book)
    }

    // 创建账本并同步到后端
    suspend fun createBook(name: String, color: String?, remark: String?, userId: String) {
        // A null or blank colour falls back to a fixed default.
        val bookColor = if (color.isNullOrBlank()) "#FFA7A7" else color
        val timeNow = Date().formatIsoDateTime()
        // orderId is one past the user's highest, which places the new book last: a max of 4 gives
        // 5.
        val newBook = AccountingBook(
            newBKey(),
            name,
            "",
            bookColor,
            bookRemark = remark,
            uid = userId,
            createTime = timeNow,
            updateTime = timeNow,
            orderId = bookDao.getMaxOrderId(userId) + 1
        )
        bookDao.insertBook(newBook)
        // Default categories are set up before syncing, so the book has them even when the server
        // call fails.
        bookTagCache.initDefaultCategories(userId, newBook.bookId)
        try {
            // 同步到后端
            val json = GsonProvider.gson().toJson(newBook)
            val response = koiApi.createBook(json)
            // Each value the response flow emits goes to BookSyncCallback, which writes the synced
            // state back.
            response.toFlow().collect(BookSyncCallback(newBook, bookDao))
        } catch (ex: Throwable) {
            AppLogger.tag(TAG).error(ex)
        }
    }

    /**
     * Marks its book as synced (dataFlag 1), adopts lastSv when present and re-inserts the row.
     */
    private class BookSyncCallback(
        private val book: AccountingBook,
        private val bookDao: AccountingBookDao,
    ) : FlowCollector<BookSyncResponse?> {

        override suspend fun emit(value: BookSyncResponse?) {
            book.dataFlag = 1
            if (value?.lastSv != null) {
                book.sv = value.lastSv
            }
            bookDao.insertBook(book)
        }
    }

    // 标记已同步
    fun markSynced(list: List<AccountingBook>,sv: Long?) {
        // Every book gets dataFlag 1 and the same sv, which may be null.
        bookDao.updateAll(list.map {
            it.dataFlag = 1
            it.sv = sv
            it
        })
    }

    companion object {
        /**
         * Id shared by hasBook, getBook's default, createDefaultBook and the filter in
         * getBooksExcludingDefault.
         */
        private const val DEF_BOOK_ID = "koi_b_def001"
        private const val TAG = "book"
    }
}
