/*
 * Keeps one DecimalFormat per pattern and per thread, because a single DecimalFormat instance must
 * not be shared between threads.
 */
package app.common

import java.text.DecimalFormat
import java.util.HashMap

internal object DecimalFormatThreadLocal {
    private val formatCache = HashMap<String, ThreadLocal<DecimalFormat>>()

    fun getFormat(pattern: String): DecimalFormat {
        var threadLocal = formatCache[pattern]
        if (threadLocal == null) {
            val decimalFormat = DecimalFormat(pattern)
            threadLocal = ThreadLocal()
            threadLocal.set(decimalFormat)
            formatCache[pattern] = threadLocal
            return decimalFormat
        }
        var decimalFormat = threadLocal.get()
        // A thread that finds a pattern cached by another thread sees an empty ThreadLocal, so it
        // builds and stores its own format here.
        if (decimalFormat == null) {
            decimalFormat = DecimalFormat(pattern)
            threadLocal.set(decimalFormat)
        }
        return decimalFormat
    }
}
