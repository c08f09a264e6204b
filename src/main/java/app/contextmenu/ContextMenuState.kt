package app.contextmenu

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset

/** Key of the right-click pointer input, so the gesture restarts only when the key changes. */
internal object ContextMenuKey

/**
 * Whether the context menu is open, and where; Compose state, so a change recomposes its readers.
 */
class ContextMenuState {
    /**
     * The setter stays private, so only setStatus changes the state, and each change recomposes
     * whatever reads status.
     */
    private var current: Status by mutableStateOf(Status.Closed)

    val status: Status get() = current

    fun setStatus(status: Status) {
        current = status
    }

    sealed class Status {
        class Open(val offset: Offset) : Status()

        object Closed : Status()
    }
}
