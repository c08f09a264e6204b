/*
 * Loads the grouped detail list for one category off the main thread and publishes it through
 * detailList for observers, reading AccountDetailRepo with uid, the category's cid and bookId.
 */
package com.valdavo.koiaccounting.feature.category

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.ui.BaseViewModel
import com.valdavo.koiaccounting.data.room.entity.AccountingCategory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import accounting.repo.AccountDetailRepo

class CategoryTransferListFragmentViewModel(application: Application) : BaseViewModel(application) {

    val detailList: MutableLiveData<ArrayList<Any>> = MutableLiveData()
    private val repository = AccountDetailRepo()

    fun getDetailListByCategory(category: AccountingCategory?) {
        // A null category is ignored and leaves detailList unchanged.
        category ?: return
        viewModelScope.launch(Dispatchers.Default) {
            val list = repository.listCategoryGroups(
                uid,
                category.cid,
                bookId
            )
            // LiveData.value may only be set on the main thread, hence the switch back from
            // Dispatchers.Default.
            viewModelScope.launch(Dispatchers.Main) {
                detailList.value = list
            }
        }
    }
}
