package com.valdavo.koiaccounting.feature.sync

import accounting.repo.AccountCategoryRepo
import accounting.repo.AccountDetailRepo
import accounting.repo.AccountingBookRepo
import accounting.repo.AccountingTagMapRepo
import accounting.repo.AccountingTagRepo
import accounting.user.feature.PendingChangeManager
import api.UserApi
import app.common.formatIsoDateTime
import app.common.formatYearMonthPattern
import com.valdavo.koiaccounting.App
import com.valdavo.koiaccounting.data.room.KoiDatabase
import com.valdavo.koiaccounting.data.room.entity.AccountingBook
import com.valdavo.koiaccounting.data.room.entity.AccountingCategory
import com.valdavo.koiaccounting.data.room.entity.AccountingDetail
import com.valdavo.koiaccounting.data.room.entity.AccountingTag
import com.valdavo.koiaccounting.data.room.entity.AccountingTagMapDetail
import com.valdavo.koiaccounting.data.room.views.AccountDetailView
import koiserver.KoiServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import network.ServiceFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import token.AccessTokenHolder
import util.GsonProvider
import java.net.URI
import java.util.Date

/**
 * The sync jobs against the replacement server (stubs/koiserver) started in-process, run through
 * KoiSync as MainActivity (trySync) and home's sync icon (sync) start it. Each test logs in a new
 * trial user, so its rows on the server and on the device are its own.
 */
@RunWith(RobolectricTestRunner::class)
class KoiSyncJobsTest {
    /**
     * Started once per process, so every test talks to the same server and tells its rows apart
     * only by uid.
     */
    private lateinit var server: KoiServer
    private lateinit var uid: String
    private lateinit var token: String
    /**
     * A getter, so each use asks for the DAO of the database as it is at that moment.
     */
    private val details get() = KoiDatabase.getDatabase().accountingDetailDao()

    @Before
    fun login() = runBlocking(Dispatchers.IO) {
        // The server the app points at, or the one started on a free port.
        server = requireNotNull(KoiServer.startOnce(URI(ServiceFactory.baseUrl).port) ?: KoiServer.startOnce(0))
        // A new trial user for every test keeps server rows and device rows from earlier tests out
        // of the counts.
        val user = ServiceFactory.create(UserApi::class.java).loginTrial().data!!
        // This makes the trial user the session user whose token and uid the sync below uses.
        PendingChangeManager.instance.login(user)
        uid = user.uid!!
        token = user.accessToken!!
    }

    private fun detail(recordId: String, amount: Double = 12.5) =
        AccountingDetail(recordId, uid, amount, Date().formatIsoDateTime(), null, "e_meal", AccountingBook.DEF_BOOK_ID)

    /** Another device's write: the row as a push sends it, stored on the server directly. */
    private fun storeOnServer(detail: AccountingDetail) =
        server.store(uid, "detail", GsonProvider.gson().toJsonTree(detail).asJsonObject)

    private fun serverRow(table: String, key: String, value: String) =
        server.rows(uid, table).single { it.get(key).asString == value }

    /**
     * Collecting with an empty body drives the whole sync to completion before the test reads any
     * result.
     */
    private suspend fun sync() = KoiSync.sync().collect {}

    @Test
    fun offlineRowsReachTheServerInPagesAndComeBackSyncedWithItsVersion() = runBlocking(Dispatchers.IO) {
        val now = Date().formatIsoDateTime()
        AccountingBookRepo().createDefaultBook(uid)
        AccountCategoryRepo().initDefaultCategories(uid, AccountingBook.DEF_BOOK_ID)
        val detailRepo = AccountDetailRepo()
        // 501 is one row more than a 500-row page, so the details cannot all fit in a single page
        // of that size.
        for (i in 1..501) detailRepo.assignDetailIds(detail("koi_d_$i", i.toDouble()))
        AccountingTagRepo().insertTags(listOf(AccountingTag("koi_t_1", "lunch", uid, now, now)))
        AccountingTagMapRepo().saveDetails(listOf(AccountingTagMapDetail(uid, "koi_d_1", "koi_t_1", now, now)))
        // This is counted before the sync because afterwards this page is empty (see the category
        // check below).
        val categories = AccountCategoryRepo().getCategoryPage(uid, 500, 0).size

        sync()

        assertEquals(1, server.rows(uid, "book").size)
        assertEquals(categories, server.rows(uid, "category").size)
        assertEquals(501, server.rows(uid, "detail").size)
        assertEquals("lunch", serverRow("tag", "tag_id", "koi_t_1").get("name").asString)
        assertEquals("koi_t_1", serverRow("tag/map", "recordId", "koi_d_1").get("tid").asString)
        // Nothing is left to push, and the rows carry the server's versions.
        assertTrue(AccountingBookRepo().getBooksPage(uid, 500, 0).isEmpty())
        assertTrue(AccountCategoryRepo().getCategoryPage(uid, 500, 0).isEmpty())
        assertTrue(detailRepo.listRecentDetails(uid, 500, 0).isEmpty())
        assertTrue(AccountingTagRepo().getTagsPaged(uid, 500, 0).isEmpty())
        assertTrue(AccountingTagMapRepo().getTagMapDetails(uid, 500, 0).isEmpty())
        // The newest pushed row must carry the version the server gave it, so that a later pull
        // does not take it for new.
        assertEquals(serverRow("detail", "record_id", "koi_d_501").get("sv").asLong, details.getRecord(uid, "koi_d_501")!!.sv)
        val tagMap = KoiDatabase.getDatabase().accountingTagDao().getTagMapsByRecord(uid, "koi_d_1").single()
        assertEquals(serverRow("tag/map", "recordId", "koi_d_1").get("sv").asLong, tagMap.sv)
    }

    @Test
    fun rowsAnotherDeviceStoredArriveInPagesAndASecondSyncPullsNothingNew() = runBlocking(Dispatchers.IO) {
        val gson = GsonProvider.gson()
        // The record ids are stored against a default book and the "e_meal" category so that
        // home's joined list can show them.
        server.store(uid, "book", gson.toJsonTree(AccountingBook(AccountingBook.DEF_BOOK_ID, "book", "", uid = uid)).asJsonObject)
        val meal = AccountingCategory("e_meal", "meal", "expense", "", orderId = 0, bookId = AccountingBook.DEF_BOOK_ID, uid = uid)
        server.store(uid, "category", gson.toJsonTree(meal).asJsonObject)
        var last = 0L
        // Record ids are unique across users (the view groups by record id alone).
        for (i in 1..501) last = storeOnServer(detail("koi_d_pulled$i", i.toDouble()))

        sync()

        // Home's month list (book, category and records joined) shows every pulled record.
        val homeList = AccountDetailRepo().listDailyGroups(Date().formatYearMonthPattern(), uid, AccountingBook.DEF_BOOK_ID)
        assertEquals(501, homeList.filterIsInstance<AccountDetailView>().size)
        // A pulled row is stored with dataFlag 1, which keeps it out of the rows waiting to be
        // pushed.
        assertEquals(1, details.getRecord(uid, "koi_d_pulled501")!!.dataFlag)
        // The stored version is the highest one pulled, so the next sync asks only for rows after
        // it.
        assertEquals(last, KoiSync.getDetailSync().getLastSv())
        // sync() answers false when the server has no rows past the stored version.
        assertFalse(KoiSync.getDetailSync().sync())
    }

    @Test
    fun aRecordDeletedOnOneSideIsGoneOnTheOtherAfterASync() = runBlocking(Dispatchers.IO) {
        AccountDetailRepo().assignDetailIds(detail("koi_d_mine"))
        storeOnServer(detail("koi_d_theirs"))
        sync()

        // Home deletes a record from its list row (no local id), the other device on the server.
        AccountDetailRepo().deleteDetail(detail("koi_d_mine"))
        // The same record id stored again with isDel 1 replaces the earlier row, as another
        // device's delete would.
        storeOnServer(detail("koi_d_theirs").apply { isDel = 1 })
        sync()

        // The local delete is pushed as a flagged row rather than removed, so the server still has
        // it, with is_del 1.
        assertEquals(1, serverRow("detail", "record_id", "koi_d_mine").get("is_del").asInt)
        assertEquals(1, details.getRecord(uid, "koi_d_theirs")!!.isDel)
    }

    @Test
    fun trySyncWaitsOutItsIntervalWhileAnExplicitSyncRuns() = runBlocking(Dispatchers.IO) {
        // A fresh install has no last sync time, so its first trySync syncs.
        storeOnServer(detail("koi_d_first"))
        KoiSync.trySync()
        assertNotNull(details.getRecord(uid, "koi_d_first"))
        sync()
        storeOnServer(detail("koi_d_later"))

        // The trySync above recorded its time, so this call falls inside SYNC_INTERVAL_TIME and
        // pulls nothing.
        KoiSync.trySync()
        assertNull(details.getRecord(uid, "koi_d_later"))

        // An explicit sync ignores the interval.
        sync()
        assertNotNull(details.getRecord(uid, "koi_d_later"))

        // Once the interval has passed, trySync syncs.
        storeOnServer(detail("koi_d_due"))
        // This backdates the last sync time by one second more than the interval, instead of
        // waiting it out; commit() writes it before trySync reads it.
        App.app.getSharedPreferences(TrySyncManager.TRY_SYNC_PREF, 0).edit()
            .putLong(TrySyncManager.LAST_SYNC_TIME, System.currentTimeMillis() - TrySyncManager.SYNC_INTERVAL_TIME - 1000).commit()
        KoiSync.trySync()
        assertNotNull(details.getRecord(uid, "koi_d_due"))
    }

    @Test
    fun aServerErrorLeavesTheStoredVersionAndTheNextSyncSucceeds() = runBlocking(Dispatchers.IO) {
        storeOnServer(detail("koi_d_1"))
        sync()
        // At least one row has been pulled, so the stored version has moved past 0.
        val stored = KoiSync.getDetailSync().getLastSv()
        assertTrue(stored > 0)

        val last = storeOnServer(detail("koi_d_2"))
        // The server refuses the expired token with an error code in the body.
        AccessTokenHolder.setAccessToken("expired")
        // The error ends the sync without an exception, and the test goes on with the same flow.
        sync()
        // A failed pull must not move the stored version, or the rows after it would be skipped
        // for good.
        assertEquals(stored, KoiSync.getDetailSync().getLastSv())
        assertNull(details.getRecord(uid, "koi_d_2"))

        AccessTokenHolder.setAccessToken(token)
        sync()
        assertNotNull(details.getRecord(uid, "koi_d_2"))
        assertEquals(last, KoiSync.getDetailSync().getLastSv())
    }
}
