/*
 * Picks a holder class for each item of one data type. dataClass reads T from the subclass's
 * generic superclass, so subclasses must bind T to a concrete class.
 */
package app.recycler

import java.lang.reflect.ParameterizedType

abstract class HolderDataMap<T> {
    @Suppress("UNCHECKED_CAST")
    val dataClass: Class<T>
        get() {
            val type = javaClass.genericSuperclass
            val typeArguments = (type as ParameterizedType).actualTypeArguments
            return typeArguments[0] as Class<T>
        }

    abstract fun holderClassFor(data: T): Class<out DataViewHolder<*, *>>
}
