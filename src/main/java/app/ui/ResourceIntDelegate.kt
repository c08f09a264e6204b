/*
 * Turns a colour resource id into a colour int through the receiving Context on every read,
 * caching nothing.
 */
package app.ui

import android.content.Context

import androidx.annotation.ColorRes

import androidx.core.content.ContextCompat

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ResourceIntDelegate(@ColorRes private val resId: Int) : ReadOnlyProperty<Context, Int> {
    override fun getValue(thisRef: Context, property: KProperty<*>): Int {
        return ContextCompat.getColor(thisRef, resId)
    }
}
