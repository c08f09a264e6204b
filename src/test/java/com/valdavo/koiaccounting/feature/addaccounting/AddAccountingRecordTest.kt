package com.valdavo.koiaccounting.feature.addaccounting

import accounting.init.feature.InitFlagStore
import accounting.repo.AccountCategoryRepo
import accounting.repo.AccountDetailRepo
import accounting.repo.AccountingBookRepo
import accounting.repo.AccountingTagRepo
import accounting.user.feature.PendingChangeManager
import api.UserApi
import app.common.parseDate
import com.valdavo.koiaccounting.data.model.AccountDetailDate
import com.valdavo.koiaccounting.data.room.entity.AccountingTag
import com.valdavo.koiaccounting.data.room.views.AccountDetailView
import com.valdavo.koiaccounting.feature.book.BookManager
import koiserver.KoiServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import network.ServiceFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The add sheet's view model saving into the real database, for a freshly signed-up user. */
@RunWith(RobolectricTestRunner::class)
class AddAccountingRecordTest {
    private lateinit var uid: String
    private lateinit var bookId: String
    private val repo = AccountDetailRepo()

    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    @Before
    fun newUser() {
        KoiServer.startOnce(8321)
        val phone = "138" + (10000000..99999999).random()
        val user = io {
            val api = ServiceFactory.create(UserApi::class.java)
            api.verifyCaptcha(phone, api.sendCaptcha(phone).data!!.captcha!!).data!!
        }
        PendingChangeManager.getInstance().login(user)
        uid = PendingChangeManager.getInstance().getUid()
        io {
            // MainViewModel's first start: default book and categories.
            AccountingBookRepo().createDefaultBook(uid)
            AccountCategoryRepo().initDefaultCategories(uid, BookManager.getInstance().getCurrentBookId())
            InitFlagStore.markInitialized(uid, false)
        }
        bookId = BookManager.getInstance().getCurrentBookId()
    }

    private fun viewModel() = AddAccountingViewModel(RuntimeEnvironment.getApplication())

    private fun category(type: String) = io { AccountCategoryRepo().getCategoriesByType(uid, bookId, type) }.first()

    private fun records(month: String) =
        io { repo.listDailyGroups(month, uid, bookId) }.filterIsInstance<AccountDetailView>()

    @Test
    fun expenseWithRemarkTagAndAnotherDateIsStoredOnThatDay() {
        val vm = viewModel()
        vm.category = category("expense")
        vm.amount = 15.5
        vm.remark = "午饭"
        vm.tags = arrayListOf(AccountingTag.create("工作"))
        vm.date = "2026-03-14T12:00:00".parseDate("yyyy-MM-dd'T'HH:mm:ss")!!
        io { vm.saveRecord().toList() }

        val groups = io { repo.listDailyGroups("2026-03", uid, bookId) }
        val day = groups[0] as AccountDetailDate
        assertEquals("2026-03-14", day.dateOriginal)
        assertEquals(15.5, day.expenseAmount!!, 0.0)
        val record = groups[1] as AccountDetailView
        assertEquals("午饭", record.remark)
        assertEquals(listOf("工作"), io { AccountingTagRepo().getTagsForRecord(uid, record.recordId) }.map { it.name })
        assertEquals(15.5, io { repo.getOverviewArea("2026-03", uid, bookId) }.expenseAmount, 0.0)
    }

    @Test
    fun noAmountOrZeroIsRefusedAndNothingIsStored() {
        val vm = viewModel()
        val messages = ArrayList<String>()
        assertFalse(vm.validateInput { messages += it })
        vm.category = category("income")
        assertFalse(vm.validateInput { messages += it })
        vm.amount = 0.0
        assertFalse(vm.validateInput { messages += it })
        assertEquals(listOf("请选择类别", "请输入金额", "请输入金额"), messages)
        vm.amount = 100.0
        assertTrue(vm.validateInput { messages += it })
        assertTrue(records(java.text.SimpleDateFormat("yyyy-MM").format(vm.date)).isEmpty())
    }

    @Test
    fun editingSavesToTheSameRecord() {
        val add = viewModel()
        add.category = category("expense")
        add.amount = 12.0
        io { add.saveRecord().toList() }
        val month = java.text.SimpleDateFormat("yyyy-MM").format(add.date)
        val stored = records(month).single()

        // As AddAccountingFragment.newInstance(record) loads it; an empty remark still edits.
        val edit = viewModel()
        edit.isEditing = true
        edit.recordId = stored.recordId
        edit.ownerId = stored.uid
        edit.recordBookId = stored.bookId
        edit.category = stored.toCategory()
        edit.date = stored.date.parseDate()!!
        edit.amount = 20.0
        io { edit.saveRecord().toList() }

        val after = records(month).single()
        assertEquals(stored.recordId, after.recordId)
        assertEquals(20.0, after.amount, 0.0)
    }
}
