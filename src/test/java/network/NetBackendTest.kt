/*
 * Each test starts the in-process server, gets a user through the phone-captcha flow, drives one
 * app component (the login view model, the add-record sheet, the budget manager or the tag
 * repository) and then checks both the local Room database and what the server reports through its
 * own APIs. loggedInUser logs in through UserApi and passes the user to PendingChangeManager. The
 * first test shows that later API calls depend on that login for their token. The io helper runs
 * each suspending call on Dispatchers.IO and blocks until it ends, so assertions only see finished
 * work. All tests share the process-wide server, database and token holder. The last three keep
 * apart only because each uses a fresh random phone number.
 */
package network

import accounting.repo.AccountingTagRepo
import accounting.user.feature.PendingChangeManager
import api.UserApi
import app.phonelogin.PhoneCaptchaViewModel
import app.sync.api.BudgetApi
import androidx.test.core.app.ApplicationProvider
import com.valdavo.koi.net.KoiNetError
import com.valdavo.koiaccounting.data.room.KoiDatabase
import com.valdavo.koiaccounting.data.room.entity.AccountingBudget
import com.valdavo.koiaccounting.data.room.entity.AccountingCategory
import com.valdavo.koiaccounting.feature.addaccounting.AddAccountingViewModel
import com.valdavo.koiaccounting.feature.budget.BudgetManager
import com.valdavo.koiaccounting.feature.sync.KoiSyncApi
import com.valdavo.koiaccounting.user.data.model.KoiAccountingUser
import koiserver.KoiServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import token.AccessTokenHolder

/** The app's network layer against the replacement server (stubs/koiserver), started in-process. */
@RunWith(RobolectricTestRunner::class)
class NetBackendTest {

    @Before
    fun startServer() {
        KoiServer.startOnce(0)
    }

    @Test
    fun phoneCaptchaLoginGivesTokensAndWrongCaptchaGivesServerMessage() = runBlocking {
        val viewModel = PhoneCaptchaViewModel(ApplicationProvider.getApplicationContext())
        val phone = "13800000001"
        // The server returns the captcha in the response to the request, so the test learns the
        // correct code from the response itself.
        val captcha = viewModel.requestPhoneCaptcha(phone).first().captcha
        assertNotNull(captcha)

        // Picks a code that is sure to be wrong: for captcha 000000 it uses 000001, and for any
        // other captcha it uses 000000.
        val wrong = if (captcha == "000000") "000001" else "000000"
        // runCatching turns the thrown error into a value, so its type and message can be checked
        // instead of failing the test.
        val error = runCatching { viewModel.verifyPhoneCaptcha(phone, wrong).first() }.exceptionOrNull()
        assertTrue(error is KoiNetError && error.isResponseError)
        assertEquals("验证码错误", (error as KoiNetError).showMsg)

        val user = viewModel.verifyPhoneCaptcha(phone, captcha!!).first()
        assertEquals(phone, user.phone)
        assertNotNull(user.refreshToken)
        assertNotNull(user.accessTokenExp)

        // Without the token the server refuses; after the app's login it names the same user.
        val api = ServiceFactory.create(UserApi::class.java)
        AccessTokenHolder.clear()
        // With the holder cleared, the request goes out without a token, and the response comes
        // back as a token error rather than throwing.
        assertTrue(api.fetchUser().isTokenError())
        PendingChangeManager.instance.login(user)
        assertEquals(user.uid, api.fetchUser().data?.uid)
    }

    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    private fun loggedInUser(): KoiAccountingUser = io {
        val api = ServiceFactory.create(UserApi::class.java)
        // 137 plus eight random digits makes an 11-digit number such as 13712345678, so each call
        // normally gets a new account.
        val phone = "137" + (10000000..99999999).random()
        api.verifyCaptcha(phone, api.sendCaptcha(phone).data!!.captcha!!).data!!
    }.also { PendingChangeManager.instance.login(it) }

    @Test
    fun savedRecordIsUploadedAndMarkedSyncedWithTheServerVersion() {
        val uid = loggedInUser().uid!!
        val addSheet = AddAccountingViewModel(ApplicationProvider.getApplicationContext())
        addSheet.category = AccountingCategory("e_meal", "Meal", "expense", "", "linearicon://koi_rice", 0, "", "")
        addSheet.amount = 25.5
        addSheet.recordBookId = "koi_b_net"
        io { addSheet.saveRecord().toList() }

        val dao = KoiDatabase.getDatabase().accountingDetailDao()
        // single() fails unless the query gives exactly one record, which is the one just saved
        // for this new user.
        val recordId = io { dao.getPushData(uid, -1, 10, 0) }.single().recordId
        var local = io { dao.getRecordById(recordId, uid, "koi_b_net") }
        // Waits up to 100 × 50 ms, about 5 s, for dataFlag to become 1, since it may not yet be
        // set when the flow from saveRecord finishes.
        for (i in 0 until 100) {
            if (local.dataFlag == 1) break
            Thread.sleep(50)
            local = io { dao.getRecordById(recordId, uid, "koi_b_net") }
        }
        assertEquals(1, local.dataFlag)
        val onServer = io {
            ServiceFactory.create(KoiSyncApi::class.java).detailSyncPull(0, 0).execute().body()!!.data!!.list!!
        }.single { it.recordId == recordId }
        assertEquals(25.5, onServer.amount, 0.0)
        // Beyond being marked synced, the local copy must carry the same version number as the
        // server's copy.
        assertEquals(onServer.sv, local.sv)
    }

    @Test
    fun budgetTotalSavedOnTheServerIsReadBackAndKept() {
        val uid = loggedInUser().uid!!
        // Another device saves the book's total budget on the server.
        val total = AccountingBudget(4200.0, "koi_budget_net1", "", "koi_b_net", uid, 1)
        // The budget is written straight through BudgetApi, not through BudgetManager, so this
        // fresh user has no local copy until the read below fetches one.
        assertTrue(io { ServiceFactory.create(BudgetApi::class.java).budgetCreate(total.toJson(), null) }.isSuccessful())

        val read = io { BudgetManager.getInstance().getBudget("koi_b_net").first() }
        assertEquals("koi_budget_net1", read.budgetId)
        assertEquals(4200.0, read.amount, 0.0)
        // The read must also have stored the budget in the local database, not just returned it.
        assertEquals(4200.0, io { KoiDatabase.getDatabase().accountingBudgetDao().getTotalBudget(uid, "koi_b_net") }!!.amount, 0.0)
    }

    @Test
    fun deletingATagReachesTheServer() {
        val uid = loggedInUser().uid!!
        val repo = AccountingTagRepo()
        io { repo.createTag("trip", uid) }
        val tag = io { repo.getAllTags(uid).first() }.single { it.name == "trip" }
        io { repo.delete(uid, tag) }
        val onServer = io {
            ServiceFactory.create(KoiSyncApi::class.java).tagSyncPull(0, 0).execute().body()!!.data!!.list!!
        }.single { it.tagId == tag.tagId }
        // The deleted tag still comes back from the server, flagged with isDel 1, so single()
        // needs it to be present rather than gone.
        assertEquals(1, onServer.isDel)
    }
}
