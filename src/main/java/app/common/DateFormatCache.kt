/*
 * Hands out a SimpleDateFormat per pattern and per thread, all built with Locale.CHINA. One
 * ThreadLocal per pattern is kept in a shared map and filled lazily on first request.
 */
package app.common

import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale

object DateFormatCache {
    val instance: DateFormatCache get() = this

    val formatterCache: HashMap<String, ThreadLocal<SimpleDateFormat>> = HashMap()

    /**
     * 获取日期格式化线程变量
     */
    fun dateFormatFor(pattern: String): SimpleDateFormat {
        val localFormatter = formatterCache[pattern]

        if (localFormatter == null) {
            val newFormatter = SimpleDateFormat(pattern, Locale.CHINA)
            val newLocalFormatter = ThreadLocal<SimpleDateFormat>()
            newLocalFormatter.set(newFormatter)
            formatterCache[pattern] = newLocalFormatter
            return newFormatter
        }

        // A ThreadLocal created on another thread holds no value here, so each new thread builds
        // and stores its own formatter.
        var formatter = localFormatter.get()

        if (formatter == null) {
            formatter = SimpleDateFormat(pattern, Locale.CHINA)
            localFormatter.set(formatter)
        }
        return formatter
    }
}
