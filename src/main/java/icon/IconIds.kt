package icon

/**
 * A default category's icon name as the icon string AccountingCategory stores:
 * "koi_rice" becomes "linearicon://koi_rice" (CategoryIconType.LINEAR_ICON's value as the scheme).
 */
fun String.toIconId(): String = "linearicon://$this"
