@file:OptIn(InternalCoroutinesApi::class)

package app.concurrent

import java.util.concurrent.CompletableFuture
import java.util.concurrent.CompletionException
import java.util.concurrent.Future
import java.util.function.BiFunction
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.handleCoroutineException

/**
 * The coroutine behind CoroutineScope.future: its result completes the future, and the future
 * finishing first (e.g. cancelled by its holder) cancels the coroutine.
 */
internal class CompletableFutureCoroutine<T>(
    context: CoroutineContext,
    private val future: CompletableFuture<T>
) : AbstractCoroutine<T>(context, initParentJob = true, active = true), BiFunction<T?, Throwable?, Unit> {
    /**
     * Cancelling a coroutine that has already completed does nothing, so this takes effect only
     * when the future finishes first.
     */
    override fun apply(value: T?, exception: Throwable?) {
        cancel()
    }

    override fun onCompleted(value: T) {
        // If the future is already done, complete returns false and the value is dropped.
        future.complete(value)
    }

    override fun onCancelled(cause: Throwable, handled: Boolean) {
        // A future that is already done can't take the failure; report it unless a parent did.
        if (!future.completeExceptionally(cause) && !handled) {
            handleCoroutineException(context, cause)
        }
    }
}

/**
 * Resumes the awaiting continuation with the stage's value or its unwrapped failure; await clears
 * cont on cancellation, after which a late result is dropped.
 */
internal class ContinuationHandler<T>(
    @Volatile @JvmField var cont: Continuation<T>?
) : BiFunction<T?, Throwable?, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(result: T?, exception: Throwable?) {
        // A null cont means await was cancelled, so the result is dropped.
        val cont = this.cont ?: return
        if (exception == null) {
            // The unchecked cast lets a null result through when T is nullable.
            cont.resume(result as T)
        } else {
            // Unwraps the CompletionException the stage added so the caller sees the original
            // failure; one without a cause is passed on as it is.
            cont.resumeWithException((exception as? CompletionException)?.cause ?: exception)
        }
    }
}

/**
 * Cancels the future when this job completes; a future that is already done stays as it is.
 */
internal fun Job.cancelFutureOnCompletion(future: Future<*>): DisposableHandle =
    invokeOnCompletion { future.cancel(false) }
