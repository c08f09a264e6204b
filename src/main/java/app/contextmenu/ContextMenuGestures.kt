/*
 * Turns right-button presses into context menu requests. The pointer handler restarts for each
 * gesture. It waits for a press where the secondary button is down and every pointer went down,
 * consumes it, and reports its position. rightClickDownModifier opens the menu state at that
 * position.
 */
package app.contextmenu

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.changedToDown
import androidx.compose.ui.input.pointer.isSecondaryPressed
import androidx.compose.ui.input.pointer.pointerInput
import androidx.annotation.VisibleForTesting

// Waits for an event with the secondary button pressed in which every change went down.
private suspend fun AwaitPointerEventScope.awaitFirstRightClickDown(): PointerInputChange {
    while (true) {
        val event = awaitPointerEvent()
        if (event.buttons.isSecondaryPressed && event.changes.all { it.changedToDown() })
            return event.changes[0]
    }
}

internal fun pointerInputRightClick(
    modifier: Modifier,
    onDown: (Offset) -> Unit
) = modifier.pointerInput(ContextMenuKey) {
    handleRightClickDown(onDown)
}

internal fun Modifier.rightClickDownModifier(
    onShowMenu: ContextMenuState
) = pointerInputRightClick(this) {
    onShowMenu.setStatus(ContextMenuState.Status.Open(it))

}

@VisibleForTesting
internal suspend fun PointerInputScope.handleRightClickDown(onDown: (Offset) -> Unit) = awaitEachGesture {
    val down = awaitFirstRightClickDown()
    down.consume()
    onDown(down.position)
    val up = waitForUpOrCancellation()
    up?.consume()
}
