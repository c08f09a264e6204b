/*
 * Wraps the user API calls for changing sex, nickname and age, and for logging out. Each call goes
 * through `toFlow()` and is then bound with `bindToOwner(this)`. The caller collects the returned
 * Flow, which emits the updated user for the modify calls.
 */
package com.valdavo.koiaccounting.feature.user

import android.app.Application
import com.valdavo.koi.net.KoiBaseResponse
import com.valdavo.koiaccounting.user.data.model.KoiAccountingUser
import app.ui.attach as bindToOwner
import kotlinx.coroutines.flow.Flow
import app.viewmodel.UserBaseViewModel

class UserProfileViewModel(application: Application) : UserBaseViewModel(application) {

    suspend fun modifySex(sex: String): Flow<KoiAccountingUser> {
        return userApi().modifySex(sex).toFlow(). bindToOwner(this)
    }

    suspend fun modifyNickname(nickname: String): Flow<KoiAccountingUser> {
        return userApi().modifyNickname(nickname). toFlow(). bindToOwner(this)
    }

    /**
     * The result is typed as Flow<Any> and carries no user, so callers can react only to
     * completion or failure.
     */
    suspend fun logout(): Flow<Any> {
        return userApi().logout(). toFlow(). bindToOwner(this)
    }

    suspend fun modifyAge(age: String): Flow<KoiAccountingUser> {
        return userApi().modifyAge(age). toFlow(). bindToOwner(this)
    }

}
