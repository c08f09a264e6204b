/*
 * Backs the transfer screen, which loads categories by type, loads a parent's sub-categories and
 * moves a batch of detail records to the selected category. The two loaders are cold flows that
 * run on the IO dispatcher. The move runs in viewModelScope and reports completion through
 * categoryName.
 */
package com.valdavo.koiaccounting.feature.category

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.ui.BaseViewModel
import com.valdavo.koiaccounting.data.model.AccountingCategorySubWrapper
import com.valdavo.koiaccounting.data.room.entity.AccountingCategory
import com.valdavo.koiaccounting.data.room.views.AccountDetailView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import accounting.repo.AccountCategoryRepo

class CategoryTransferSelectViewModel(application: Application) : BaseViewModel(application) {
    private val repository = AccountCategoryRepo()
    /**
     * Despite its name, this carries the literal "success" once changeCategory finishes, not a
     * category name.
     */
    val categoryName = MutableLiveData<String>()

    var selectedCategory: AccountingCategory? = null


    /**
     * The type may be null and is passed to buildCategoryList unchanged. The list is typed Any, so
     * its elements may be of more than one kind.
     */
    fun categoryListByType(categoryTyp: String?) = flow<List<Any>>
    {
        val list = repository.buildCategoryList(userId(), bookId(), categoryTyp);
        emit(list)
    }.flowOn(Dispatchers.IO)


    fun changeCategory(
        detailList: ArrayList<AccountDetailView>,
    ) {
        // If nothing is selected, the call returns without doing anything. Otherwise the category
        // is captured here, so changing selectedCategory later does not affect this sync.
        val category = selectedCategory ?: return
        viewModelScope.launch(Dispatchers.IO) {
            repository.syncRecordIds(detailList, category.cid, userId(), bookId())
            // Switches to Main before setting the value, because MutableLiveData.value must be set
            // on the main thread.
            viewModelScope.launch(Dispatchers.Main) {
                categoryName.value = "success"
            }
        }
    }

    /**
     * Emits one wrapper per collection that pairs the parent's cid, name and type with the
     * sub-categories fetched for that cid.
     */
    fun getSubCategory(parent: AccountingCategory): Flow<AccountingCategorySubWrapper> {
        return flow {
            emit(
                AccountingCategorySubWrapper(
                    parent.cid,
                    parent.name,
                    parent.type,
                    repository.getSubCategories(userId(), bookId(), parent.cid)
                )
            )
        }.flowOn(Dispatchers.IO)
    }

}
