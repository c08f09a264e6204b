package accounting.repo

import accounting.user.feature.PendingChangeManager
import app.common.formatIsoDateTime
import com.valdavo.koiaccounting.data.room.KoiDatabase
import com.valdavo.koiaccounting.data.room.entity.AccountingCategory
import com.valdavo.koiaccounting.data.room.entity.AccountingDetail
import com.valdavo.koiaccounting.feature.book.BookManager
import java.util.Calendar
import java.util.Date

/**
 * Test records for the debug centre (DebugViewModel), in the signed-in user's current book. Their remarks start
 * with "测试", the prefix AccountingDetailDao.deleteTestRecords removes.
 */
class TestDataManager {
    private val detailRepo = AccountDetailRepo()
    private val categoryRepo = AccountCategoryRepo()

    /**
     * Both are read on every use, so a change of user or book between calls takes effect.
     */
    private val uid: String
        get() = PendingChangeManager.getInstance().getUid()
    private val bookId: String
        get() = BookManager.getInstance().getBookOrDefault(uid).bookId

    /** One record today in each expense category of the book. */
    suspend fun initData() {
        // Amounts rise with the category index: 10.0, 11.0, 12.0, and so on.
        categories().forEachIndexed { i, category -> addRecord(category, 10.0 + i, Date()) }
    }

    /** One record a day for the 90 days before today, the expense categories in turn. */
    suspend fun initBatchData() {
        // Returns when there are no categories, before i % categories.size could divide by zero.
        val categories = categories().ifEmpty { return }
        val day = Calendar.getInstance()
        for (i in 1..90) {
            // The day steps back before the first record, so the records cover yesterday back to
            // 90 days ago and never today.
            day.add(Calendar.DAY_OF_MONTH, -1)
            // The amount cycles from 1 to 50: i = 49 gives 50.0, and i = 50 gives 1.0. Categories
            // start from index 1.
            addRecord(categories[i % categories.size], (i % 50 + 1).toDouble(), day.time)
        }
    }

    /** Removes every test record of the book, whichever action made it. */
    fun deleteBatchData() {
        KoiDatabase.getDatabase().accountingDetailDao().deleteTestRecords(uid, bookId)
    }

    private fun categories(): List<AccountingCategory> =
        categoryRepo.buildCategoryList(uid, bookId, "expense").filterIsInstance<AccountingCategory>()

    private suspend fun addRecord(category: AccountingCategory, amount: Double, date: Date) {
        val now = Date().formatIsoDateTime()
        detailRepo.assignDetailIds(
            AccountingDetail(
                recordId = "", uid = uid, amount = amount, date = date.formatIsoDateTime(),
                remark = "测试${category.name}", cid = category.cid, bookId = bookId, createTime = now, updateTime = now,
            )
        )
    }
}
