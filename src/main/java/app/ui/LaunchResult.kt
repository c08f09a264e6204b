package app.ui

import androidx.lifecycle.LifecycleCoroutineScope

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import kotlin.coroutines.CoroutineContext

/**
 * 启动生命周期协程的类
 * 此类作为 [CoroutineScope.launch] 的包装类，持有其返回的 [Job]，有助于更精确的控制协程的生命周期
 *
 * @param lifecycleScope 生命周期协程作用域
 * @param block 要执行的协程逻辑
 */
class LaunchResult(
    val lifecycleScope: LifecycleCoroutineScope,
    private val block: suspend () -> Unit
) {

    private var onError: ((Throwable) -> Unit)? = null
    private var error: Throwable? = null
    private var job: Job? = null


    /**
     * 启动生命周期协程
     *
     * @param context 发布协程的上下文
     */
    fun run(context: CoroutineContext) = apply {
        // Each call starts a new coroutine and overwrites the held job, so earlier jobs can no
        // longer be cancelled through this object.
        job = lifecycleScope.launch(context) {
            try {
                block()
            } catch (e: Throwable) {
                // Catches every Throwable, including CancellationException, so cancellation also
                // reaches onError; an error thrown before the callback is set waits for it.
                synchronized(this@LaunchResult) { onError ?: run { error = e; null } }?.invoke(e)
            }
        }
    }

    /**
     * 添加异常回调通知
     *
     * @param action 异常流转回来的回调，具体消费行为
     */
    fun onError(action: (Throwable) -> Unit) = apply {
        // The launchers run before their callers set this, so an error already thrown is handed on here.
        synchronized(this) { onError = action; error.also { error = null } }?.let(action)
    }

    /**
     * 结束协程
     *
     * @see [Job.cancel]
     */
    fun cancel() {
        job?.cancel()
    }

    /**
     * 协程是否已被取消，尚未启动过协程时为 false
     *
     * @see [Job.isCancelled]
     */
    val isCancelled: Boolean
        get() {
            // This is false both before run and while the job is active.
            return job?.isCancelled == true
        }

    /**
     * Starts newly created coroutine. This method has no effect if the coroutine was already started.
     *
     * @see [Job.start]
     */
    fun start() {
        job?.start()
    }


}
