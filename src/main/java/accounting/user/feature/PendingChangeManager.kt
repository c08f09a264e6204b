/*
 * Holds the signed-in account for the whole process in one lazily built instance, and keeps it in
 * step with InitFlagStore, which persists it, and AccessTokenHolder, which holds its tokens. init
 * loads the stored user at start-up, while login and fetchUserFlow go through saveUser. logout
 * wipes the store and the user and opens the login screen on a cleared task. Server calls use
 * UserApi, and the flows run on the IO dispatcher.
 */
package accounting.user.feature

import android.content.Intent
import com.valdavo.koiaccounting.user.data.model.KoiAccountingUser
import com.valdavo.koiaccounting.user.data.model.KoiAccountingUserKt
import com.valdavo.router.HFRouter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import accounting.init.feature.InitFlagStore
import com.valdavo.koiaccounting.core.log.AppLogger
import network.ServiceFactory
import com.valdavo.koiaccounting.core.log.EventTracker
import kotlinx.coroutines.Dispatchers
import util.AppContextHolder
import api.UserApi
import token.AccessTokenHolder

class PendingChangeManager private constructor() {
    /**
     * Set by logout and cleared only by login, so repeated logout calls between them do nothing.
     */
    private var isLoggingOut = false
    var currentUser: KoiAccountingUser? = null
        private set
    private val userApi = ServiceFactory.create(UserApi::class.java)

    /** Keys per-account state (KoiAccountingUser.userPrefKey of the current uid). */
    val currentAccountKey: String
        get() = KoiAccountingUser.userPrefKey(getUid())
    val userId: String
        @JvmName("userIdValue") get() = getUid()
    val uid: String
        @JvmName("uidValue") get() = getUid()

    /**
     * All three accessors return the same lazily built instance, and the constructor is private.
     */
    companion object {
        @get:JvmName("instanceValue")
        val instance by lazy { PendingChangeManager() }

        @JvmStatic
        fun getInstance() = instance

        fun instance() = instance
    }

    /** Called once by App.onCreate: the stored user becomes the session, with its tokens. */
    fun init() {
        currentUser = InitFlagStore.loadUser()
        AccessTokenHolder.setAccessToken(currentUser?.accessToken)
        AccessTokenHolder.setRefreshToken(currentUser?.refreshToken)
        AccessTokenHolder.setAccessTokenExp(currentUser?.accessTokenExp)
    }

    /**
     * Unlike logout, this reloads whatever user the store holds instead of setting null, and it
     * empties the tokens without copying them from that user.
     */
    fun clearSession() {
        currentUser = InitFlagStore.loadUser()
        AccessTokenHolder.clear()
    }

    fun isLoggedIn() = currentUser != null

    fun login(user: KoiAccountingUser?) {
        isLoggingOut = false
        saveUser(user)
    }


    fun logout() {
        if (isLoggingOut)
            return
        isLoggingOut = true
        InitFlagStore.clear()
        currentUser = null
        HFRouter.build("koi://login")
            .addFlag(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .addFlag(Intent.FLAG_ACTIVITY_NEW_TASK)
            .navigation(AppContextHolder.context)
    }

    fun getUser() = currentUser

    fun getCurrent() = currentUser

    fun getAccountState() = currentUser

    /**
     * Returns an empty string when nobody is logged in, so currentAccountKey is then built from an
     * empty uid.
     */
    fun getUid() = currentUser?.uid ?: ""

    fun getUserId() = getUid()

    fun onLogout() = logout()

    fun refreshUser() = fetchUserFlow()

    /** Tells the server that the first-use data exists (MainViewModel, after creating it). */
    suspend fun flush() = updateInit()

    /**
     * Runs block only when a user exists, then persists the user through withUser.
     */
    fun updateUser(block: (KoiAccountingUser) -> Unit) = withUser { this?.let(block) }


    /**
     * Emits the fetched user once, after saveUser has stored it and its tokens. A success with no
     * data emits nothing, and a failure is thrown, logged by catch, and ends the flow with no
     * value.
     */
    fun fetchUserFlow(): Flow<KoiAccountingUser> {
        return flow {
            userApi.fetchUser()
                .apply {
                    if (isSuccessful()) {
                        data?.also { saveUser(it) }?.also { emit(it) }
                    } else {
                        throw IllegalStateException(netError().toString())
                    }
                }
        }.catch {
            AppLogger.withTag("user").e(it, "fetch user fail")
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Emits the server message once when the check succeeds. A failed check is thrown, logged and
     * swallowed, so collectors then see an empty flow.
     */
    fun checkTokenValidity(): Flow<String> {
        return flow {
            userApi.checkToken()
                .also {
                    if (!it.isSuccessful()) {
                        EventTracker.of(AppLogger).d("throw error tokenValid ")
                        throw IllegalStateException(it.netError().toString())
                    }
                }.also {
                    EventTracker.of(AppLogger).i("tokenValid ${it.msg}")
                    emit(it.msg)
                }
        }.catch {
            EventTracker.of(AppLogger).e(it, "tokenValid fail")
        }.flowOn(Dispatchers.IO)
    }

    /**
     * The store is written even when currentUser is null, and in that case block is skipped.
     */
    fun withUser(block: KoiAccountingUser?.() -> Unit) {
        currentUser?.run(block)
        InitFlagStore.save(currentUser)
    }

    /**
     * Logs an unsuccessful reply instead of throwing on it.
     */
    suspend fun updateInit() {
        userApi.fetchInit(1).also {
            if (it.isSuccessful())
                AppLogger.withTag("user").i(it.msg)
            else
                AppLogger.withTag("user").e(it.netError(), "updateInit fail")
        }
    }

    /**
     * currentUser is set before isFirst is checked because getUid reads currentUser. In the other
     * order, the init flag would be saved under the previous user's uid.
     */
    private fun saveUser(user: KoiAccountingUser?) {
        InitFlagStore.save(user)
        AccessTokenHolder.setAccessToken(user?.accessToken)
        AccessTokenHolder.setRefreshToken(user?.refreshToken)
        AccessTokenHolder.setAccessTokenExp(user?.accessTokenExp)
        currentUser = user
        if (KoiAccountingUserKt.isFirst(user)) {
            InitFlagStore.setUserInit(getUid(), true)
        }
    }

}
