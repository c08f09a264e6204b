/*
 * Both helpers launch the block in the ViewModel's viewModelScope and return its Job, which a
 * caller can cancel before the ViewModel is cleared.
 */
package app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 在 ViewModel 的作用域里切换线程执行：runIO 在 IO 线程，runOnMain 在主线程；ViewModel 清除时一并取消
 */
object ViewModelExecutor {
    fun runIO(viewModel: ViewModel, block: suspend () -> Unit): Job =
        viewModel.viewModelScope.launch(Dispatchers.IO) { block() }

    /**
     * Dispatchers.Main, so the block may touch views and UI state directly.
     */
    fun runOnMain(viewModel: ViewModel, block: suspend () -> Unit): Job =
        viewModel.viewModelScope.launch(Dispatchers.Main) { block() }
}
