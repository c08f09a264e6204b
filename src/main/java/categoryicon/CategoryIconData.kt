package categoryicon

/** The icon the category icon picker hands back on a tap: icon.BaseIconItem. */
typealias CategoryIconData = icon.BaseIconItem
