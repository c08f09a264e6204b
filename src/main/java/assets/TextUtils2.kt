package assets

/**
 * A stored category icon as the URI KoiDraweeView loads, under the names the screens call it by
 * (urls./utils./textutils. TextUtils2): the same as String?.toAssetIconUri().
 */
object TextUtils2 {
    @JvmStatic
    fun getSafeUrl(icon: String?): String = icon.toAssetIconUri()

    @JvmStatic
    fun toIconUri(icon: String?): String = icon.toAssetIconUri()

    @JvmStatic
    fun toImageUri(icon: String?): String = icon.toAssetIconUri()

    /** The category icon's address as the preview loads it (the same as toIconUri). */
    @JvmStatic
    fun uriOf(icon: String?): String = icon.toAssetIconUri()

    /**
     * The picker item a stored category icon stands for: a linear icon (stored as its key, or as
     * "linearicon://key") or an emoji (its glyph or "emojiicon://code"); null when none matches.
     */
    @JvmStatic
    fun iconOf(icon: String?): icon.BaseIconItem? {
        if (icon.isNullOrEmpty()) return null
        // Linear icons are searched first, so a key present in both lists resolves to the linear
        // one; emoji items match by key or imageUrl.
        return app.icons.IconCategories.getCategories().values.flatten()
            .firstOrNull { it.iconKey == icon || "linearicon://${it.iconKey}" == icon }
            ?: ellelin.ElleLin.instance.itemsByCategory.values.flatten()
                .firstOrNull { it.iconKey == icon || it.imageUrl == icon }
    }
}
