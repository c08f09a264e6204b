package com.valdavo.koiaccounting.feature.debug

object DebugGate {
    // Debug features run only when this is true
    val enabled = false

    fun runIfEnabled(block: () -> Unit) {
        if (enabled) block()
    }
}
