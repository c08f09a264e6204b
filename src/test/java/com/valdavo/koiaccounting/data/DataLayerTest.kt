/*
 * Exercises the repositories against a new user in each test. The @Before step signs a user in
 * with no defaults, runs the first-start steps and keeps the resulting current book id. Every
 * repository call then goes through TestUser.io, which blocks the test thread until the IO
 * dispatcher has finished it. month is the current month in the format the monthly queries take,
 * so records dated now fall into it.
 */
package com.valdavo.koiaccounting.data

import accounting.init.feature.InitFlagStore
import accounting.repo.AccountCategoryRepo
import accounting.repo.AccountDetailRepo
import accounting.repo.AccountingBookRepo
import accounting.repo.AccountingTagRepo
import accounting.repo.BudgetRepo
import accounting.user.feature.PendingChangeManager
import app.common.formatIsoDateTime
import app.common.formatYearMonthPattern
import com.valdavo.koiaccounting.TestUser
import com.valdavo.koiaccounting.TestUser.io
import com.valdavo.koiaccounting.data.model.AccountDetailDate
import com.valdavo.koiaccounting.data.room.KoiDatabase
import com.valdavo.koiaccounting.data.room.entity.AccountingCategory
import com.valdavo.koiaccounting.data.room.entity.AccountingDetail
import com.valdavo.koiaccounting.data.room.views.AccountDetailView
import com.valdavo.koiaccounting.feature.book.BookManager
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

/**
 * The data layer on a real Room database, driven from a background dispatcher as the app does,
 * with the replacement server (stubs/koiserver) answering the per-record uploads.
 */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private lateinit var uid: String
    private lateinit var bookId: String
    private val month = Date().formatYearMonthPattern()

    /** MainViewModel.initDefaultDataInternal's steps: default book, its categories, flag cleared. */
    private fun firstStart(uid: String) = io {
        val books = AccountingBookRepo()
        // Acts only while the user's init flag is set and no book exists. The flag is cleared
        // last, so a second call for the same user changes nothing, which
        // firstStartCreatesDefaultBookAndCategoriesOnce checks.
        if (InitFlagStore.isInitialized(uid) && !books.hasBook(uid)) {
            books.createDefaultBook(uid)
            // The book id is read after createDefaultBook, so the categories go to whatever book
            // BookManager then reports as current.
            AccountCategoryRepo().initDefaultCategories(uid, BookManager.getInstance().getCurrentBookId())
            PendingChangeManager.getInstance().flush()
            InitFlagStore.markInitialized(uid, false)
        }
    }

    @Before
    fun newUser() {
        uid = TestUser.signIn(defaults = false)
        firstStart(uid)
        bookId = BookManager.getInstance().getCurrentBookId()
    }

    private fun categoryCount() = io {
        // Used only to compare one count with a later one, so the arguments just have to stay the
        // same between calls.
        KoiDatabase.getDatabase().accountingCategoryDao().getPushData(uid, -1, 1000, 0).size
    }

    @Test
    fun firstStartCreatesDefaultBookAndCategoriesOnce() {
        val categories = AccountCategoryRepo()
        val books = io { AccountingBookRepo().getBooksWithCounts(uid) }
        // Exactly one book exists after the first start, with the id koi_b_def001.
        assertEquals(listOf("koi_b_def001"), books.map { it.bookId })
        assertTrue(io { categories.getCategoriesByType(uid, bookId, "expense") }.isNotEmpty())
        assertTrue(io { categories.getCategoriesByType(uid, bookId, "income") }.isNotEmpty())
        val created = categoryCount()
        assertFalse(InitFlagStore.needInit(uid))

        firstStart(uid)
        assertEquals(1, io { AccountingBookRepo().getBooksWithCounts(uid) }.size)
        assertEquals(created, categoryCount())
    }

    @Test
    fun logoutClearsTheStoredSession() {
        PendingChangeManager.getInstance().logout()
        // Calling init() again after logout makes the checks apply to a freshly initialised
        // manager.
        PendingChangeManager.getInstance().init()
        assertFalse(PendingChangeManager.getInstance().isLoggedIn())
        assertEquals(null, InitFlagStore.loadUser())
    }

    @Test
    fun recordsComeBackGroupedByDayWithMonthTotals() {
        val repo = AccountDetailRepo()
        val now = Date().formatIsoDateTime()
        val expense = AccountingDetail("", uid, 12.5, now, "lunch", "e_meal", bookId, now, now)
        val income = AccountingDetail("", uid, 100.0, now, null, "i_salary", bookId, now, now)
        // The empty first argument is the id. assignDetailIds fills recordId on these same
        // objects, which the assertions below read.
        io { repo.assignDetailIds(expense); repo.assignDetailIds(income) }

        val groups = io { repo.listDailyGroups(month, uid, bookId) }
        // listDailyGroups returns one flat list: a day header carrying the day's totals, then that
        // day's records. Both records are dated now, so there is one header, at index 0.
        val day = groups[0] as AccountDetailDate
        assertEquals(100.0, day.incomeAmount!!, 0.0)
        assertEquals(12.5, day.expenseAmount!!, 0.0)
        // Compared as sets because the order of records within the day is not checked.
        assertEquals(setOf(expense.recordId, income.recordId), groups.drop(1).map { (it as AccountDetailView).recordId }.toSet())

        expense.amount = 20.0
        // mergeDetail with the same recordId updates the stored row, so the day keeps one record
        // of 20 rather than gaining a second.
        io { repo.mergeDetail(expense) }
        io { repo.deleteDetail(income) }

        val after = io { repo.listDailyGroups(month, uid, bookId) }
        assertEquals(listOf(expense.recordId), after.drop(1).map { (it as AccountDetailView).recordId })
        val overview = io { repo.getOverviewArea(month, uid, bookId) }
        // The overview totals follow the edit and the delete: 20 spent and no income.
        assertEquals(20.0, overview.expenseAmount, 0.0)
        assertEquals(0.0, overview.incomeAmount, 0.0)
    }

    @Test
    fun categoriesBooksTagsAndBudgetsSaveAndReadBack() {
        val categoryRepo = AccountCategoryRepo()
        val pets = AccountingCategory("", "Pets", "expense", "", "linearicon://koi_pet", 0, "", "")
        io { categoryRepo.addCategory(pets, uid, bookId) }
        // The new category comes last among the expense categories, after the defaults.
        assertEquals("Pets", io { categoryRepo.getCategoriesByType(uid, bookId, "expense") }.last().name)

        val bookRepo = AccountingBookRepo()
        io { bookRepo.createBook("Travel", null, "trip", uid) }
        assertTrue(io { bookRepo.getBooksWithCounts(uid) }.any { it.bookName == "Travel" })

        val tagRepo = AccountingTagRepo()
        io { tagRepo.createTag("holiday", uid) }
        // getAllTags returns a Flow; first() takes its current value and stops collecting.
        assertEquals(listOf("holiday"), io { tagRepo.getAllTags(uid).first() }.map { it.name })

        val budgetRepo = BudgetRepo()
        io { budgetRepo.createBudgetTotal(3000.0, uid, bookId) }
        io { budgetRepo.createBudgetCategory(500.0, uid, bookId, "e_meal") }
        // The 500 category budget leaves the 3000 total as it is.
        assertEquals(3000.0, io { budgetRepo.getBudgetOverview(uid = uid, bid = bookId) }.amount, 0.0)
        assertEquals(listOf("e_meal"), io { budgetRepo.getCategoryBudgetList(month, uid, bookId).first() }.map { it.cid })
    }
}
