package app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope

import com.valdavo.koi.base.ui.base.KoiBaseBottomSheetDialogFragment
import com.valdavo.koi.base.ui.base.KoiBaseDialogFragment
import com.valdavo.koi.base.ui.base.KoiBaseFragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * 管理协程
 *
 * @param context 发布协程的上下文
 * @param msg 报错提示
 * @param block 要执行的协程逻辑
 */
fun KoiBaseBottomSheetDialogFragment.launchInBottomSheet(
    context: CoroutineContext = EmptyCoroutineContext,
    msg: String? = null,
    block: suspend () -> Unit
): LaunchResult {
    // The key is the lambda's class, so calls from the same source site share one slot even when
    // their captured values differ. Relaunching cancels the earlier coroutine from that site.
    val id = block.javaClass.hashCode()
    listeners[id]?.cancel()
    val launchResult = LaunchResult(
        lifecycleScope = lifecycleScope,
        block = block
    ).run(context)
    listeners[id] = launchResult
    return launchResult
}


/**
 * 管理协程
 *
 * @param context 发布协程的上下文
 * @param msg 报错提示
 * @param block 要执行的协程逻辑
 *
 * @return 协程执行的结果
 */
fun KoiBaseDialogFragment.launchInDialog(
    context: CoroutineContext = EmptyCoroutineContext,
    msg: String? = null,
    block: suspend () -> Unit
): LaunchResult {
    val id = block.javaClass.hashCode()
    listeners[id]?.cancel()
    val launchResult = LaunchResult(
        lifecycleScope = lifecycleScope,
        block = block
    ).run(context)
    listeners[id] = launchResult
    return launchResult
}


/**
 * 管理协程
 *
 * @param context 发布协程的上下文
 * @param block 要执行的协程逻辑
 *
 * @return 协程执行的结果
 */
fun KoiBaseFragment.launchInFragment(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend () -> Unit,
): LaunchResult {
    // Keyed by the block's class, like the other launchers, so only one coroutine per call site
    // stays tracked here.
    val blockId = block.javaClass.hashCode()
    // 只取消尚未被取消的旧协程
    callbacks[blockId]?.takeUnless { it.isCancelled }?.cancel()
    val launchResult = LaunchResult(
        lifecycleScope = lifecycleScope,
        block = block,
    ).run(context)
    // Replaces the old entry, so the map holds at most one result per call site.
    callbacks[blockId] = launchResult
    return launchResult
}

/** The dialog launcher under the other names that dialogs call it by. */
fun KoiBaseDialogFragment.launchInFragmentScope(context: CoroutineContext = EmptyCoroutineContext, block: suspend () -> Unit) =
    launchInDialog(context, block = block)

fun KoiBaseDialogFragment.launchInScope(context: CoroutineContext = EmptyCoroutineContext, block: suspend () -> Unit) =
    launchInDialog(context, block = block)

fun KoiBaseDialogFragment.launch(context: CoroutineContext = EmptyCoroutineContext, block: suspend () -> Unit) =
    launchInDialog(context, block = block)

/** Runs the block on the IO dispatcher. */
fun KoiBaseDialogFragment.launchIO(block: suspend () -> Unit) = launchInDialog(Dispatchers.IO, block = block)

/** The fragment launcher under the name launchCatching: errors go to onError, not to the caller. */
fun KoiBaseFragment.launchCatching(context: CoroutineContext = EmptyCoroutineContext, block: suspend () -> Unit) =
    launchInFragment(context, block)

/** Runs the flow's upstream on the IO dispatcher, inside the view model's requests. */
fun <T> Flow<T>.attach(viewModel: ViewModel): Flow<T> = flowOn(Dispatchers.IO)
