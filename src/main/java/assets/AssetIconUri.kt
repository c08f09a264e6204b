package assets

/**
 * A stored category icon ("linearicon://koi_rice", "emojiicon://1F950") as a URI into the app's
 * assets ("asset:///linearicon/koi_rice"); null or empty stays "". The add screen stores a picked
 * icon's key, a bare "koi_rice" or an emoji's glyph, and an old emoji comes as "emoji_icon://glyph":
 * those point at the same files, linearicon/<key> and emojiicon/<code points joined by "-">.
 */
fun String?.toAssetIconUri(): String = when {
    isNullOrEmpty() -> ""
    // A bare key such as "koi_rice" becomes a linear icon; an emoji glyph never matches this
    // pattern.
    matches(Regex("[a-z0-9_]+")) -> "asset:///linearicon/$this"
    contains("://") && !startsWith("emoji_icon://") -> "asset:///" + replace("://", "/")
    else -> "asset:///emojiicon/" + removePrefix("emoji_icon://").codePoints().toArray()
        .joinToString("-") { Integer.toHexString(it).uppercase() }
}
