package icons

import com.valdavo.koiaccounting.feature.category.icon.CategoryIconType
import ellelin.EmojiItem
import icon.BaseIconItem

/** The icon the add-category screen shows and saves: icon.BaseIconItem. */
typealias CategoryIcon = BaseIconItem

/** An emoji is an EMOJI_ICON; every other icon of the picker is a linear one. */
fun BaseIconItem.type(): CategoryIconType =
    if (this is EmojiItem) CategoryIconType.EMOJI_ICON else CategoryIconType.LINEAR_ICON

/** The icon id the preview loads: "emojiicon://<code>" for an emoji, "linearicon://<key>" otherwise. */
fun BaseIconItem.iconPath(): String =
    if (this is EmojiItem) imageUrl else "${CategoryIconType.LINEAR_ICON.value}://$iconKey"
