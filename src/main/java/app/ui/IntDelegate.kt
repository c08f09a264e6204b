/*
 * A read-only Context extension delegate that returns the fixed Int given at construction.
 */
package app.ui

import android.content.Context

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class IntDelegate(private val value: Int) : ReadOnlyProperty<Context, Int> {
    override fun getValue(thisRef: Context, property: KProperty<*>): Int {
        return value
    }
}
