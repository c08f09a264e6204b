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
}
