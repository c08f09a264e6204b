/*
 * Holds a nullable property value and runs the cleanup function on the previous non-null value
 * when a different value is assigned.
 */
package app.delegates

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * 清理代理
 *
 * @param value 值
 * @param cleanupFunction 清理的 代码块
 */
open class CleanupDelegate<T>(
    private var value: T? = null,
    private val cleanupFunction: (T) -> Unit
) : ReadWriteProperty<Any?, T?> {


    override fun getValue(thisRef: Any?, property: KProperty<*>): T? = value

    override fun setValue(thisRef: Any?, property: KProperty<*>, newValue: T?) {
        val old = value
        // Compares with equals, so assigning an equal value skips cleanup; assigning null still
        // cleans up the old value.
        if (old != null && old != newValue) {
            cleanupFunction(old)
        }
        value = newValue
    }
}
