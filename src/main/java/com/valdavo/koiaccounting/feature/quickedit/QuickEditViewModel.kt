/*
 * Offers quick-edit saves and tag search as cold flows for the current user. The two save methods
 * run repository writes on the IO dispatcher and emit an empty string to signal completion.
 * saveDetail also passes the stored record to KoiSync.
 */
package com.valdavo.koiaccounting.feature.quickedit

import android.app.Application
import accounting.repo.AccountDetailRepo
import accounting.repo.AccountingTagRepo
import com.valdavo.koiaccounting.data.room.entity.AccountingDetail
import com.valdavo.koiaccounting.data.room.entity.AccountingTag
import com.valdavo.koiaccounting.feature.sync.KoiSync
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import app.ui.BaseViewModel

class QuickEditViewModel(application: Application) : BaseViewModel(application) {
    private val repository = AccountDetailRepo()

    suspend fun saveDetail(
        accountCategory: String,
        remark: String?,
        selectTags: ArrayList<AccountingTag>?,
    ): Flow<String> = flow {
        // Emits exactly one value, the repository result, which the type allows to be null; it
        // reaches syncOneRecord either way.
        val detailFlow: Flow<AccountingDetail?> = flow {
            emit(repository.saveDetail(accountCategory, currentUserId(), remark, selectTags))
        }
        // Push the saved record to sync before signalling completion
        detailFlow.collect {
            KoiSync.getDetailSync().syncOneRecord(false, it)
            emit("")
        }
    }.flowOn(Dispatchers.IO)

    /**
     * Builds a new AccountingTagRepo on each call instead of reusing the repository field.
     */
    fun searchTags(queryWord: String): Flow<ArrayList<AccountingTag>> = AccountingTagRepo().searchTags(currentUserId(), queryWord)

    suspend fun saveAccountAmount(amount: Double, date: String): Flow<String> = flow {
        repository.updateAmount(date, currentUserId(), amount)
        // Emitted only after updateAmount returns; if that call throws, the flow fails without
        // emitting.
        emit("")
    }.flowOn(Dispatchers.IO)
}
