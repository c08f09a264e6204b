/*
 * Passes tag create, delete, list and search requests to AccountingTagRepo, always with the uid
 * from the base view model. Create and delete are suspend calls, while list and search return
 * Flows that the caller must collect.
 */
package com.valdavo.koiaccounting.feature.tag

import android.app.Application
import accounting.repo.AccountingTagRepo
import com.valdavo.koiaccounting.data.room.entity.AccountingTag
import kotlinx.coroutines.flow.Flow
import app.ui.BaseViewModel

class TagViewModel(application: Application) : BaseViewModel(application) {

    private val repository = AccountingTagRepo()

    /**
     * Every call here is scoped to uid; a null name is still passed to the repository.
     */
    suspend fun addTag(name: String?) {
        repository.createTag(name, uid)
    }

    suspend fun deleteTag(tag: AccountingTag?) {
        // A null tag is skipped without reaching the repository.
        tag?.let { repository.delete(uid, tag) }
    }

    /**
     * Each call returns a new Flow from the repository.
     */
    fun getTags(): Flow<ArrayList<AccountingTag>> {
        return repository.getAllTags(uid)
    }

    fun searchTags(queryText: String): Flow<ArrayList<AccountingTag>> {
        return repository.searchTags(uid, queryText)
    }
}
