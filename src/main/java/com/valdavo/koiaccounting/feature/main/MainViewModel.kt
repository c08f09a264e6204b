/*
 * Runs budget loading and sync in the view model's coroutine scope and turns each result into an
 * EventBus SyncEvent post for other screens to react to. initDefaultData works on the IO
 * dispatcher: it seeds a default book and categories when needed, starts sync and budget loading,
 * then invokes the caller's callback on the main dispatcher.
 */
package com.valdavo.koiaccounting.feature.main

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.ui.BaseViewModel
import accounting.user.feature.PendingChangeManager
import com.valdavo.koiaccounting.data.room.entity.AccountingBudget
import com.valdavo.koiaccounting.feature.budget.BudgetManager
import com.valdavo.koiaccounting.feature.sync.KoiSync
import event.SyncEvent
import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import com.valdavo.koiaccounting.core.log.AppLogger
import accounting.init.feature.InitFlagStore
import accounting.repo.AccountCategoryRepo
import accounting.repo.AccountingBookRepo
import com.valdavo.koiaccounting.core.log.EventTracker

class MainViewModel(private val application: Application) : BaseViewModel(application) {
    private val categoryInitializer: AccountCategoryRepo = AccountCategoryRepo()
    private val accountBookInitializer: AccountingBookRepo = AccountingBookRepo()

    fun getBudget() {
        viewModelScope.launch {
            // The flow is collected until it completes, and each emitted budget goes to
            // BudgetCollector; an upstream exception is logged under the "budget" tag and ends
            // collection without being rethrown.
            BudgetManager.getInstance().getBudget(bookId = bookId)
                .catch { exception -> AppLogger.tag("budget").error(exception) }
                .collect(BudgetCollector)
        }
    }


    fun trySync() {
        viewModelScope.launch {
            KoiSync.trySync()
        }
    }

    fun sync() {
        viewModelScope.launch {
            KoiSync.sync().collect(SyncResultCollector)
        }
    }

    /**
     * Both calls only launch coroutines, so sync and budget loading run concurrently and this
     * returns before either finishes.
     */
    fun refreshData() {
        sync()
        getBudget()
    }

    fun initDefaultData(callBack: () -> Unit = {}) {
        viewModelScope.launch(Dispatchers.IO) {
            initDefaultDataInternal()
            // refreshData launches into viewModelScope rather than waiting here, so the callback
            // can run before sync or budget loading has finished.
            refreshData()
            // The callback is switched to the main dispatcher so the caller can touch UI from it.
            viewModelScope.launch(Dispatchers.Main) {
                callBack.invoke()
            }
        }
    }

    private suspend fun initDefaultDataInternal() {
        // Default book and categories are only created when the flag allows it and no book exists yet
        if (!InitFlagStore.isInitialized(userId) || accountBookInitializer.hasBook(userId)) {
            AppLogger.tag("init_data").info("已经存在初始化数据")
            return
        }
        AppLogger.tag("init_data").info("初始化账本数据")
        accountBookInitializer.createDefaultBook(userId)

        AppLogger.tag("init_data").info("初始化类别数据")
        // Categories are created after the book so they can be tied to bookId.
        categoryInitializer.initDefaultCategories(userId, bookId)

        AppLogger.tag("init_data").info("创建初始化数据完成")

        PendingChangeManager.getInstance().flush()
        InitFlagStore.markInitialized(userId, false)
    }

    /**
     * Every emitted sync result posts a SyncEvent for home, whatever its string value.
     */
    private object SyncResultCollector : FlowCollector<String> {
        override suspend fun emit(value: String) {
            AppLogger.tag("sync").debug("sync finish")
            EventBus.getDefault().post(SyncEvent("home"))
        }
    }

    /**
     * The budget value itself is ignored; each emission only records a tracking entry and posts a
     * "budget" SyncEvent.
     */
    private object BudgetCollector: FlowCollector<AccountingBudget> {
        override suspend fun emit(value: AccountingBudget) {
            EventTracker.track(AppLogger).info("getBudget success")
            EventBus.getDefault().post(SyncEvent.create("budget"))
        }
    }
}
