/*
 * Bridges coroutine jobs and deferreds with CompletableFuture and CompletionStage in both
 * directions. Finishing one side completes the other. Completion of a future cancels the job
 * through cancelOnFutureCompletion, and cancelling an awaiting coroutine cancels the future.
 * Futures that are already done are read directly instead of registering callbacks. Stored
 * failures are unwrapped from ExecutionException or CompletionException before being passed on
 * where the code does so.
 */
@file:OptIn(ExperimentalCoroutinesApi::class, InternalCoroutinesApi::class)

package app.concurrent

import java.util.concurrent.CompletableFuture
import java.util.concurrent.CompletionException
import java.util.concurrent.CompletionStage
import java.util.concurrent.ExecutionException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.handleCoroutineException
import kotlinx.coroutines.newCoroutineContext
import kotlinx.coroutines.suspendCancellableCoroutine

fun <T> Deferred<T>.asCompletableFuture(): CompletableFuture<T> {
    val future = CompletableFuture<T>()
    cancelOnFutureCompletion(future)
    // getCompleted rethrows the deferred's failure or cancellation, and the catch hands it to the
    // future instead.
    invokeOnCompletion {
        try {
            future.complete(getCompleted())
        } catch (t: Throwable) {
            future.completeExceptionally(t)
        }
    }
    return future
}

fun Job.asUnitFuture(): CompletableFuture<Unit> {
    val future = CompletableFuture<Unit>()
    cancelOnFutureCompletion(future)
    invokeOnCompletion { cause ->
        if (cause == null) {
            future.complete(Unit)
        } else {
            future.completeExceptionally(cause)
        }
    }
    return future
}

fun <T> CompletionStage<T>.asDeferred(): Deferred<T> {
    val future = toCompletableFuture()
    // The future is already done, so get() returns or throws at once without blocking.
    if (future.isDone) {
        return try {
            CompletableDeferred(future.get())
        } catch (e: Throwable) {
            // unwrap the failure that the future stored
            val original = (e as? ExecutionException)?.cause ?: e
            CompletableDeferred<T>().also { it.completeExceptionally(original) }
        }
    }
    val result = CompletableDeferred<T>()
    // handle runs for success and failure alike; a CompletionException wrapper, as seen by
    // dependent stages, is stripped to its cause.
    handle { value, exception ->
        try {
            if (exception == null) {
                result.complete(value)
            } else {
                result.completeExceptionally((exception as? CompletionException)?.cause ?: exception)
            }
        } catch (e: Throwable) {
            // An exception thrown while completing is reported to the coroutine exception handler
            // instead of failing the stage that handle returns.
            handleCoroutineException(EmptyCoroutineContext, e)
        }
    }
    result.cancelFutureOnCompletion(future)
    return result
}

suspend fun <T> CompletionStage<T>.await(): T {
    val future = toCompletableFuture()
    if (future.isDone) {
        try {
            // get() on a done future does not block; an ExecutionException is unwrapped so the
            // caller sees the original failure.
            return future.get()
        } catch (e: ExecutionException) {
            throw e.cause ?: e
        }
    }
    return suspendCancellableCoroutine { cont ->
        val consumer = ContinuationHandler(cont)
        handle(consumer)
        // If the awaiting coroutine is cancelled, the future is cancelled without interrupting,
        // and the handler's reference to the continuation is dropped.
        cont.invokeOnCancellation {
            future.cancel(false)
            consumer.cont = null
        }
    }
}

fun <T> CoroutineScope.future(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> T
): CompletableFuture<T> {
    // Lazy start is rejected because the coroutine is started right away below.
    require(!start.isLazy) { "$start start is not supported" }
    val newContext = newCoroutineContext(context)
    val future = CompletableFuture<T>()
    val coroutine = CompletableFutureCoroutine(newContext, future)
    // The coroutine is registered as a completion handler on the future before it starts.
    future.handle(coroutine)
    coroutine.start(start, coroutine, block)
    return future
}

/**
 * Cancels this job once the given future completes exceptionally.
 */
fun Job.cancelOnFutureCompletion(future: CompletableFuture<*>) {
    // Runs on every completion, not only failures. A normal completion passes null and cancels the
    // job with a default cause, which has no effect on a job that has already finished.
    future.handle { _, exception ->
        cancel(exception?.let {
            // An existing CancellationException is reused; any other failure becomes the cause of
            // a new one.
            it as? CancellationException ?: CancellationException("CompletableFuture was completed exceptionally", it)
        })
    }
}
