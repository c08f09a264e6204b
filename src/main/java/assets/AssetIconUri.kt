package assets

/**
 * A stored category icon ("linearicon://koi_rice", "emoji_icon://…") as a URI into the app's
 * assets ("asset:///linearicon/koi_rice"); null or empty stays "".
 */
fun String?.toAssetIconUri(): String =
    if (isNullOrEmpty()) "" else "asset:///" + replace("://", "/")
