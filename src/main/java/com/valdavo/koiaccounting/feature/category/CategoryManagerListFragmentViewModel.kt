/*
 * Exposes AccountCategoryRepo category operations to the category manager screen. Most methods
 * return a cold Flow that runs the repository call on Dispatchers.Default only when collected and
 * emits at most one value. changeOrder instead launches in viewModelScope. Deleting a category
 * also posts a text to messageLiveData, which the screen reads through getMessageLiveData.
 */
package com.valdavo.koiaccounting.feature.category

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.ui.BaseViewModel
import com.valdavo.koiaccounting.data.model.AccountingCategorySubWrapper
import com.valdavo.koiaccounting.data.room.entity.AccountingCategory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import accounting.repo.AccountCategoryRepo

class CategoryManagerListFragmentViewModel(application: Application) : BaseViewModel(application) {
    private val messageLiveData = MutableLiveData<String>()
    private val repository = AccountCategoryRepo()

    /**
     * The category lambda is invoked inside the flow, so it is read at collection time on the
     * Default dispatcher. A null lambda passes null to buildCategoryList.
     */
    fun categoryListByType(
        type: String?,
        category: (() -> AccountingCategory?)? = null
    ): Flow<List<Any>> {
        return flow<List<Any>> {
            val list = repository.buildCategoryList(userId, bookId, type, category?.invoke())
            emit(list)
        }.flowOn(Dispatchers.Default)
    }

    fun changeOrder(changeList: List<AccountingCategory>) {
        viewModelScope.launch(context = Dispatchers.Default) {
            repository.updateCategoryBatch(changeList)
            viewModelScope.launch(Dispatchers.Main) {

            }
        }
    }

    /**
     * A null category completes the flow with no emission, so collectors get no success value.
     */
    suspend fun changeToMain(category: AccountingCategory?): Flow<String> {
        return flow<String> {
            if (category == null) {
                return@flow
            }
            category.parentId = null
            repository.updateCategory(category)
            emit("success")
        }.flowOn(Dispatchers.Default)
    }

    /**
     * The moved category also takes the target's type, so it matches its new parent. Either
     * argument being null ends the flow without emitting.
     */
    fun changeToSub(category: AccountingCategory?, targetCategory: AccountingCategory?): Flow<String> {
        return flow<String> {
            if (category == null) {
                return@flow
            }
            if (targetCategory == null) {
                return@flow
            }

            category.parentId = targetCategory.cid
            category.type = targetCategory.type
            repository.updateCategory(category)
            emit("success")
        }.flowOn(Dispatchers.Default)
    }

    suspend fun deleteCategory(category: AccountingCategory): Flow<String> {
        return flow<String> {
            repository.deleteCategory(category)
            // Uses postValue because this runs on a Default worker thread, not the main thread.
            messageLiveData.postValue("类别已删除")
            emit("")
        }.flowOn(Dispatchers.Default)
    }


    fun getMessageLiveData(): MutableLiveData<String> {
        return messageLiveData
    }

    fun getSubCategory(parent: AccountingCategory): Flow<com.valdavo.koiaccounting.data.model.AccountingCategorySubWrapper> {
        //子分类
        return flow<com.valdavo.koiaccounting.data.model.AccountingCategorySubWrapper> {
            // Children are looked up by the parent's cid within the current userId and bookId.
            val cid = parent.cid
            val wrapper = com.valdavo.koiaccounting.data.model.AccountingCategorySubWrapper(
                cid,
                parent.name,
                parent.type,
                repository.getSubCategories(userId, bookId, cid)
            )
            emit(wrapper)
        }.flowOn(Dispatchers.Default)
    }
}
