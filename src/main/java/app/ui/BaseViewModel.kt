package app.ui

import android.app.Application
import android.widget.Toast

import androidx.lifecycle.AndroidViewModel

import accounting.user.feature.PendingChangeManager
import com.valdavo.koiaccounting.feature.book.BookManager

import com.valdavo.koi.net.KoiBaseResponse
import com.valdavo.koi.net.KoiNetError
import com.valdavo.koi.net.executeWithCallbacks

import retrofit2.Call

/**
 * @description: viewModel 的基类，添加了 IO 和 Main ViewModelExecutor.runOnMain 等方法
 */
open class BaseViewModel(application: Application) : AndroidViewModel(application) {

    /** The signed-in user's uid ("" when nobody is signed in), read afresh on each access. */
    @get:JvmName("currentUidValue")
    val uid: String
        get() = PendingChangeManager.getInstance().getUserId()

    val userId: String
        get() = uid

    /** The current book of the signed-in user, read afresh on each access. */
    val bookId: String
        get() = BookManager.getInstance().getBookOrDefault(uid).bookId

    fun getUid(): String = uid

    fun userId(): String = uid

    fun currentUid(): String = uid

    fun currentUserId(): String = uid

    fun bookId(): String = bookId

    fun currentBookId(): String = bookId

    /**
     * 专面为访问后端接口的方法，该方法会在 ViewModelExecutor.runIO 里访问
     *
     * @param call 接口请求方法
     * @param success 结果处理方法
     * @param nextBefore 接口调用前的操作
     * @param nextAfter 接口调用后的操作
     */
    fun <T> callIO(
        call: Call<KoiBaseResponse<T>>,
        success: (KoiBaseResponse<T>) -> Unit,
        fail: (KoiNetError) -> Unit,
        nextBefore: () -> Unit = {},
        nextAfter: () -> Unit = {}
    ) {
        // Callbacks run on whatever thread runIO uses, so success and fail must not touch views
        // directly.
        ViewModelExecutor.runIO(this) {
            // In both branches nextBefore runs right before the result handler and nextAfter right
            // after, so they wrap result handling rather than the request itself.
            call.executeWithCallbacks(
                success = {
                    nextBefore()
                    success(it)
                    nextAfter()
                },
                fail = {
                    nextBefore()
                    fail(it)
                    nextAfter()
                }
            )
        }
    }


    /**
     * 专面为访问后端接口的方法，该方法会在 ViewModelExecutor.runIO 里访问，
     * 回调在 ViewModelExecutor.runOnMain 里执行
     *
     * @param call 接口请求方法
     * @param success 结果处理方法
     * @param nextBefore 接口调用前的操作
     * @param nextAfter 接口调用后的操作
     */
    fun <T> call(
        call: Call<KoiBaseResponse<T>>,
        success: (KoiBaseResponse<T>) -> Unit,
        fail: (KoiNetError) -> Unit,
        nextBefore: () -> Unit = {},
        nextAfter: () -> Unit = {}
    ) {
        // Like callIO, but each result is posted to the main thread, so the three callbacks run
        // there together in order.
        ViewModelExecutor.runIO(this) {
            call.executeWithCallbacks(
                success = {
                   ViewModelExecutor.runOnMain(this) {
                       nextBefore()
                       success(it)
                       nextAfter()
                   }
                },
                fail = {
                    ViewModelExecutor.runOnMain(this) {
                        nextBefore()
                        fail(it)
                        nextAfter()
                    }
                }
            )
        }
    }


    /**
     * Uses the application context, so the toast does not depend on any Activity; null or blank
     * messages are skipped.
     */
    fun showToast(msg: String?) {
        if (!msg.isNullOrBlank()) {
            Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT)
                .show()
        }
    }
}
