package accounting.init.feature

import android.content.Context
import com.valdavo.koiaccounting.user.data.model.KoiAccountingUser
import util.AppContextHolder

/**
 * The signed-in user record and the per-user first-use flag, in one preferences file. The flag
 * goes by four names that all read and write one key per uid: true means the default book and
 * categories are still to be created (set at first login, cleared once MainViewModel made them).
 */
object InitFlagStore {
    private const val PREF_NAME = "koi_user_pref"
    private const val KEY_USER = "user"
    private const val KEY_INIT = "need_init_"

    private val prefs
        get() = AppContextHolder.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    /**
     * Each uid has its own key; a null uid is passed to userPrefKey as it is.
     */
    private fun initKey(uid: String?) = KEY_INIT + KoiAccountingUser.userPrefKey(uid)

    fun save(user: KoiAccountingUser?) {
        // A null user stores a null string, which SharedPreferences treats as removing the key.
        prefs.edit().putString(KEY_USER, user?.toJson()).apply()
    }

    fun saveUser(user: KoiAccountingUser?) = save(user)

    fun loadUser(): KoiAccountingUser? = KoiAccountingUser.from(prefs.getString(KEY_USER, null))

    /** Logout: the user record and the flags go. */
    fun clear() {
        // Clears the whole file, so the first-use flag of every uid goes too, not just the current
        // user's.
        prefs.edit().clear().apply()
    }

    fun setUserInit(uid: String, needInit: Boolean) {
        prefs.edit().putBoolean(initKey(uid), needInit).apply()
    }

    fun markInitialized(uid: String, needInit: Boolean) = setUserInit(uid, needInit)

    /**
     * Defaults to false, so a uid that was never flagged needs no initialisation.
     */
    fun needInit(uid: String?): Boolean = prefs.getBoolean(initKey(uid), false)

    fun isInitialized(uid: String): Boolean = needInit(uid)
}
