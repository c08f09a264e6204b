/*
 * Holds the five colors of a context menu, with value equality. Marking it Stable lets Compose
 * treat equal instances as unchanged. Two instances built from the same colors compare equal, so
 * they need no recomposition.
 */
package app.contextmenu

import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.Color
import androidx.annotation.VisibleForTesting

@VisibleForTesting
@Stable
class ContextMenuColors(
    val backgroundColor: Color,
    val textColor: Color,
    val iconColor: Color,
    val disabledTextColor: Color,
    val disabledIconColor: Color,
) {
    /**
     * Equal only when all five colors match, and only for another ContextMenuColors.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is ContextMenuColors) return false

        if (backgroundColor != other.backgroundColor) return false
        if (textColor != other.textColor) return false
        if (iconColor != other.iconColor) return false
        if (disabledTextColor != other.disabledTextColor) return false
        if (disabledIconColor != other.disabledIconColor) return false

        return true
    }

    /**
     * Combines the five colors in the same order as equals, multiplying by 31 at each step, so
     * equal instances hash alike.
     */
    override fun hashCode(): Int {
        var result = backgroundColor.hashCode()
        result = 31 * result + textColor.hashCode()
        result = 31 * result + iconColor.hashCode()
        result = 31 * result + disabledTextColor.hashCode()
        result = 31 * result + disabledIconColor.hashCode()
        return result
    }

    override fun toString(): String =
        "ContextMenuColors(backgroundColor=$backgroundColor, textColor=$textColor, iconColor=$iconColor, " +
            "disabledTextColor=$disabledTextColor, disabledIconColor=$disabledIconColor)"
}
