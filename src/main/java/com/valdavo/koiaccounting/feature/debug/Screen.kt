/*
 * Lists the debug destinations as serializable singleton objects, one per debug screen.
 */
package com.valdavo.koiaccounting.feature.debug

import kotlinx.serialization.Serializable

sealed class Screen {

    @Serializable
    object DebugMain : Screen()

    @Serializable
    object DebugUser : Screen()


    @Serializable
    object DebugGuide : Screen()


    @Serializable
    object DebugDataTest : Screen()
}
