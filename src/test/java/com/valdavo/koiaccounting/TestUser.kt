package com.valdavo.koiaccounting

import accounting.init.feature.InitFlagStore
import accounting.repo.AccountCategoryRepo
import accounting.repo.AccountingBookRepo
import accounting.user.feature.PendingChangeManager
import android.os.Looper
import api.UserApi
import com.valdavo.koiaccounting.feature.book.BookManager
import koiserver.KoiServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import network.ServiceFactory
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Test setup shared by the screen tests: a new user signed in by phone on the replacement server. */
object TestUser {
    fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /** Signs a new phone user in; with [defaults] also makes the default book and categories, as the first start does. */
    fun signIn(defaults: Boolean = true): String {
        KoiServer.startOnce(0)
        val phone = "136" + (10000000..99999999).random()
        val user = io {
            val api = ServiceFactory.create(UserApi::class.java)
            api.verifyCaptcha(phone, api.sendCaptcha(phone).data!!.captcha!!).data!!
        }
        PendingChangeManager.getInstance().login(user)
        val uid = PendingChangeManager.getInstance().getUid()
        if (defaults) io {
            AccountingBookRepo().createDefaultBook(uid)
            AccountCategoryRepo().initDefaultCategories(uid, BookManager.getInstance().getCurrentBookId())
            InitFlagStore.markInitialized(uid, false)
        }
        return uid
    }

    /** Runs the main looper until [done] holds, for at most ten seconds. */
    fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        assertTrue(what, done())
    }
}
