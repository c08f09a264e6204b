/*
 * Holds the category the user picked and applies it to one record through AccountDetailRepo. Set
 * selectedCategory before collecting updateDetailCategory, because the flow fails with
 * IllegalStateException when either the record id or the selection is null. The collector must
 * handle that exception.
 */
package com.valdavo.koiaccounting.feature.category

import android.app.Application
import app.ui.BaseViewModel
import com.valdavo.koiaccounting.data.room.entity.AccountingCategory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import accounting.repo.AccountDetailRepo

class CategorySelectViewModel(application: Application) : BaseViewModel(application) {

    private val repository = AccountDetailRepo()

    var selectedCategory: AccountingCategory? = null

    /**
     * The repository call receives the category cid, the book id, the user id and the record id,
     * in that order. The empty string it emits only signals that the call finished.
     */
    fun updateDetailCategory(recordId: String?) = flow {
        if (recordId == null)
            throw IllegalStateException("record id is null")

        val ctIndex =
            selectedCategory?.cid ?: throw IllegalStateException("select cid is null")

        repository.clearDetailTags(ctIndex, bookId(), userId(), recordId)
        emit("")
    }.flowOn(Dispatchers.IO)

}
