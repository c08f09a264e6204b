package common

/** An item of the category icon picker's grid, a linear icon or an emoji: icon.BaseIconItem. */
typealias SelectableItem = icon.BaseIconItem
