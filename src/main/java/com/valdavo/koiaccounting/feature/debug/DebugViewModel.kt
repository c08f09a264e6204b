/*
 * Backs a debug screen where TestDataManager generates or deletes test data on the IO dispatcher,
 * and CategorySync and DetailSync can be reset for the current user. The UI sees batch results
 * only through message, which is set after each batch task finishes.
 */
package com.valdavo.koiaccounting.feature.debug

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import accounting.repo.TestDataManager
import com.valdavo.koiaccounting.feature.sync.category.CategorySync
import com.valdavo.koiaccounting.feature.sync.detail.DetailSync
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import accounting.user.feature.PendingChangeManager
import app.ui.BaseViewModel

class DebugViewModel(application: Application): BaseViewModel(application) {

    /**
     * Receives a completion text after each batch generate or delete finishes; initData posts
     * nothing, so observers get no signal for it.
     */
    var message= MutableLiveData<String>()
    private val dataManager= TestDataManager()

    fun initBatchData(){
        viewModelScope.launch(Dispatchers.IO) {
            dataManager.initBatchData()
            viewModelScope.launch(Dispatchers.Main) {
                message.postValue("生成批量测试数据完成")
            }
        }
    }

    fun deleteBatchData(){
        viewModelScope.launch(Dispatchers.IO) {
            dataManager.deleteBatchData()
            viewModelScope.launch(Dispatchers.Main) {
                message.postValue("删除批量测试数据完成")
            }
        }
    }

    fun initData(){
        viewModelScope.launch(Dispatchers.IO) {
            dataManager.initData()
        }
    }

    /**
     * Runs on the caller's thread and stores 0 through saveLastSv for the user id from
     * PendingChangeManager; resetDetailSync does the same for DetailSync.
     */
    fun resetCategorySync(){
        val userId= PendingChangeManager.getInstance().getUserId()
        CategorySync().saveLastSv(0,userId)
    }

    fun resetDetailSync(){
        val userId=PendingChangeManager.getInstance().getUserId()
        DetailSync().saveLastSv(0,userId)
    }
}
