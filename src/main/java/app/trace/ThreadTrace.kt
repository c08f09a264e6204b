/*
 * Forwards tracing calls to one optional delegate installed with setDelegate. With no delegate,
 * wrapRunnable returns its runnable unchanged, isEnabled returns false, and the other calls do
 * nothing or return null. Calls given a null key or lookup name also skip the delegate.
 */
package app.trace

import kotlin.jvm.Volatile

object ThreadTrace {
    interface TraceDelegate {
        fun wrapRunnable(runnable: Runnable, traceName: String): Runnable?
        fun isEnabled(): Boolean
        fun reportThrowable(key: Any, throwable: Throwable)
        fun lookup(name: String): Any?
        fun tag(key: Any, name: String?): Any?
        fun untag(key: Any)
    }
    /**
     * Volatile so that a delegate set on one thread is seen by callers on other threads.
     */
    @Volatile private var delegate: TraceDelegate? = null
    @JvmStatic
    fun wrapRunnable(runnable: Runnable?, name: String?): Runnable? {
        // Read once into a local so a concurrent setDelegate cannot change it between the null
        // check and the call.
        val del = delegate
        return if (del != null && runnable != null) del.wrapRunnable(runnable, name ?: "") else runnable
    }

    @JvmStatic
    fun isEnabled(): Boolean {
        return delegate?.isEnabled() ?: false
    }

    @JvmStatic
    fun reportThrowable(key: Any?, th: Throwable) {
        delegate?.let { d -> key?.let { d.reportThrowable(it, th) } }
    }

    @JvmStatic
    fun lookup(name: String?): Any? {
        return delegate?.let { d -> name?.let { d.lookup(it) } }
    }

    @JvmStatic
    fun tag(key: Any?, name: String?): Any? {
        return delegate?.let { d -> key?.let { d.tag(it, name) } }
    }

    @JvmStatic
    fun untag(key: Any?) {
        delegate?.let { d -> key?.let { d.untag(it) } }
    }

    @JvmStatic
    fun setDelegate(delegate: TraceDelegate?) {
        ThreadTrace.delegate = delegate
    }
}
